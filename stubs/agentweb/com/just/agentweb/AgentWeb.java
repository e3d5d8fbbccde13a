// Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves. Written in this project
// from the app's calls (WebActivity, MyAndroidInterface): a thin layer over android.webkit.WebView.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    final Activity activity;
    final ViewGroup parent;
    final WebView webView;
    final int errorLayout;
    final int errorClickViewId;
    final DefaultWebClient.OpenOtherPageWays openOtherPageWays;
    final boolean interceptUnknownUrl;
    private View errorView;

    AgentWeb(Builder b) {
        activity = b.activity;
        parent = b.parent;
        webView = b.webView != null ? b.webView : new WebView(b.activity);
        errorLayout = b.errorLayout;
        errorClickViewId = b.errorClickViewId;
        openOtherPageWays = b.openOtherPageWays;
        interceptUnknownUrl = b.interceptUnknownUrl;
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        if (b.webViewClient != null) {
            b.webViewClient.agentWeb = this;
            webView.setWebViewClient(b.webViewClient);
        }
        if (b.webChromeClient != null) webView.setWebChromeClient(b.webChromeClient);
        parent.addView(webView, b.layoutParams);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    /** Goes back in the web view's history; false when there is nothing to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    /** Shows the main-frame error layout in the web view's place (called by WebViewClient). */
    void showErrorPage(boolean show) {
        // With no error layout set, this stub shows no error page on a main-frame failure, unlike
        // AgentWeb, which falls back to its own built-in error page.
        if (errorLayout == 0 || (!show && errorView == null)) return;
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayout, parent, false);
            View click = errorClickViewId == -1 ? errorView : errorView.findViewById(errorClickViewId);
            if (click != null) click.setOnClickListener(v -> webView.reload());
            parent.addView(errorView, parent.indexOfChild(webView) + 1, webView.getLayoutParams());
        }
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        webView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public AgentWebSettings getAgentWebSettings() { return new AgentWebSettings(); }
    public WebCreator getWebCreator() { return new WebCreator(); }
    public JsInterfaceHolder getJsInterfaceHolder() { return new JsInterfaceHolder(); }
    public UrlLoader getUrlLoader() { return new UrlLoader(); }
    public JsAccessEntrace getJsAccessEntrace() { return new JsAccessEntrace(); }
    public WebLifeCycle getWebLifeCycle() { return new WebLifeCycle(); }

    public class AgentWebSettings {
        public WebSettings getWebSettings() { return webView.getSettings(); }
    }

    public class WebCreator {
        public WebView getWebView() { return webView; }
    }

    public class JsInterfaceHolder {
        public JsInterfaceHolder addJavaObject(String name, Object obj) {
            webView.addJavascriptInterface(obj, name);
            return this;
        }
    }

    public class UrlLoader {
        public void reload() { webView.reload(); }
        public void loadUrl(String url) { webView.loadUrl(url); }
    }

    public class JsAccessEntrace {
        public void callJs(String js) {
            if (js.startsWith("javascript:")) js = js.substring("javascript:".length());
            webView.evaluateJavascript(js, null);
        }

        /** Calls method('p1','p2',...) with each parameter as a quoted JavaScript string. */
        public void quickCallJs(String method, String... params) {
            StringBuilder sb = new StringBuilder(method).append('(');
            for (int i = 0; params != null && i < params.length; i++) {
                if (i > 0) sb.append(',');
                sb.append('\'');
                String p = params[i] == null ? "" : params[i];
                for (char c : p.toCharArray()) {
                    switch (c) {
                        case '\\': sb.append("\\\\"); break;
                        case '\'': sb.append("\\'"); break;
                        case '\n': sb.append("\\n"); break;
                        case '\r': sb.append("\\r"); break;
                        case '\u2028': sb.append("\\u2028"); break;
                        case '\u2029': sb.append("\\u2029"); break;
                        default: sb.append(c);
                    }
                }
                sb.append('\'');
            }
            callJs(sb.append(')').toString());
        }
    }

    public class WebLifeCycle {
        public void onResume() { webView.onResume(); }
        public void onPause() { webView.onPause(); }
        public void onDestroy() {
            ViewGroup p = (ViewGroup) webView.getParent();
            if (p != null) p.removeView(webView);
            webView.destroy();
        }
    }

    /** The builder chain: with(activity).setAgentWebParent(...).useDefaultIndicator()....createAgentWeb(). */
    public static class Builder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        WebView webView;
        WebViewClient webViewClient;
        WebChromeClient webChromeClient;
        int errorLayout;
        int errorClickViewId = -1;
        DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        boolean interceptUnknownUrl;

        Builder(Activity activity) { this.activity = activity; }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.layoutParams = lp;
            return this;
        }

        /** The library's page-load indicator; this stand-in shows none. */
        public Builder useDefaultIndicator() { return this; }
        public Builder setWebViewClient(WebViewClient client) { webViewClient = client; return this; }
        public Builder setWebView(WebView view) { webView = view; return this; }
        public Builder setWebChromeClient(WebChromeClient client) { webChromeClient = client; return this; }

        public Builder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickViewId = clickViewId;
            return this;
        }

        /** Kept for the callers; the stand-in adds no extra checks of its own. */
        public Builder setSecurityType(SecurityType type) { return this; }
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }
        public Builder interceptUnkownUrl() { interceptUnknownUrl = true; return this; }
        public AgentWeb createAgentWeb() { return new AgentWeb(this); }
    }
}
