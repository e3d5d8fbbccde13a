// Stand-in for the AgentWeb library (com.just.agentweb), which no registry here serves. Written in this project
// from the app's calls: the chrome client type that the app subclasses.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
