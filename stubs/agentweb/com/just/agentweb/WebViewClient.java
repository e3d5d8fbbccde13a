// Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves. Written in this project
// from the app's calls: the web view client that the app subclasses (its overrides call super). It shows the
// main-frame error page and sends links of other schemes to other apps as the AgentWeb builder was set.
package com.just.agentweb;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (agentWeb != null) agentWeb.showErrorPage(false);
    }

    /** Called by the platform for main-frame failures only. */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (agentWeb != null) agentWeb.showErrorPage(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (agentWeb == null || url == null || url.matches("(?i)^(https?|about|data|file|javascript|blob):.*")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
        } catch (Exception e) {
            return agentWeb.interceptUnknownUrl;
        }
        if (intent.resolveActivity(view.getContext().getPackageManager()) == null) {
            return agentWeb.interceptUnknownUrl;
        }
        switch (agentWeb.openOtherPageWays) {
            case DIRECT:
                startOther(intent);
                break;
            case ASK:
                new AlertDialog.Builder(agentWeb.activity)
                        .setMessage("是否打开其他应用？")
                        .setPositiveButton("打开", (d, w) -> startOther(intent))
                        .setNegativeButton("取消", null)
                        .show();
                break;
            default:
                break;
        }
        return true;
    }

    private void startOther(Intent intent) {
        try {
            agentWeb.activity.startActivity(intent);
        } catch (Exception e) {
            Log.w("AgentWeb", "cannot open " + intent, e);
        }
    }
}
