// Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves. Written in this project
// from the app's calls: holds how links to other apps are opened (see WebViewClient).
package com.just.agentweb;

public final class DefaultWebClient {
    public enum OpenOtherPageWays { DIRECT, ASK, DISALLOW }

    private DefaultWebClient() {
    }
}
