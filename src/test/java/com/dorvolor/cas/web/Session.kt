package com.dorvolor.cas.web

import android.webkit.WebView
import com.dorvolor.cas.start.AppDriver
import org.robolectric.Shadows.shadowOf

fun AppDriver.webView(): WebView = webViews().single()

/** The latest script the app ran in the page. */
fun AppDriver.lastJs(): String? = shadowOf(webView()).lastEvaluatedJavascript

fun AppDriver.isSecure() = (top!!.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0
