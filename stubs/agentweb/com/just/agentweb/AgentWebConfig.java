// Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves. Written in this project
// from the app's calls.
package com.just.agentweb;

import android.webkit.WebView;

public final class AgentWebConfig {
    private AgentWebConfig() {
    }

    /** Turns on remote debugging of web contents. */
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
