package com.dorvolor.cas.web

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dorvolor.cas.start.AppDriver
import org.robolectric.Shadows.shadowOf

/**
 * The app started and signed in through its own sign-in screen ([before] runs just before the start, [more] are the
 * steps of a second check), the update prompt put off.
 */
fun signedIn(account: String, password: String, vararg more: String, before: () -> Unit = {}): AppDriver {
    val app = AppDriver()
    before()
    app.start()
    (listOf("tap:同意", "type:请输入手机号/OA拼音/员工编码=$account", "type:请输入密码=$password", "tap:(○)", "tap:立即登录") + more)
        .forEach(app::step)
    if ("立即更新" in app.texts()) app.tap("取消")
    return app
}

private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

fun AppDriver.webView(): WebView = views(top!!.window.decorView).filterIsInstance<WebView>().single()

/** The latest script the app ran in the page. */
fun AppDriver.lastJs(): String? = shadowOf(webView()).lastEvaluatedJavascript

fun AppDriver.isSecure() = (top!!.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0
