/*
 * Robolectric tests that sign in through AppDriver, open the web screen on pages served at
 * AppDriver.server, and check what the app did: the URL loaded, the last JavaScript run (lastJs),
 * new toasts, the clipboard and the activity on top. Each web test is one ordered script, so every
 * step sees the history, zoom, clipboard and flags that the earlier steps left. The location tests
 * start LocationActivity directly and feed it through Robolectric's shadow LocationManager. The
 * last test calls CoordinateUtils on its own.
 */
package com.dorvolor.cas.web

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.cas.MainActivity
import com.dorvolor.cas.R
import com.dorvolor.cas.start.AppDriver
import com.dorvolor.cas.start.signedIn
import com.dorvolor.cas.ui.screen.web.LocationActivity
import com.dorvolor.cas.utils.CoordinateUtils
import com.dorvolor.cas.utils.MyUitls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The business web page (WebActivity), the JS bridge pages call, and the location screen (issue 10). */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {
    /**
     * A getter, so the URL is read from the running server each time it is used rather than fixed
     * when the test class is built.
     */
    private val base get() = AppDriver.server.baseUrl()
    private val doc get() = "$base/html/document/viewFile/f/服务协议"

    /**
     * Opens the web screen on the URL and lets the driver settle so the page has loaded; apply
     * returns the same driver, so calls can chain after it.
     */
    private fun AppDriver.open(url: String) = apply { MyUitls.goToWebActivity(url, false); settle() }

    @Test
    fun systemOpensWithItsTicketAndTheToolbarWorks() {
        val app = signedIn("zhangsan", "Secret#1234")
        app.tap("仓储管理")
        // The page must be S01 opened with an appended ST- ticket and rendered for the signed-in
        // user; \w+ accepts any ticket the server issued.
        assertTrue(app.texts().any { Regex("web page: $base/sys/S01\\?ticket=ST-\\w+ 仓储管理 欢迎，张三.*").matches(it) })
        app.tap("A+")
        // One A+ from the opening zoom gives 1.05, which shows a step of 0.05.
        assertEquals("document.getElementsByTagName('body')[0].style.zoom=1.05", app.lastJs())
        // Follows a link inside the page, so the history now holds S01 and then S02; the back tap
        // below returns to S01 with its ticket.
        app.link("$base/sys/S02")
        app.tap("更多")
        app.tap("复制链接")
        assertEquals("$base/sys/S02", ClipboardUtils.getText().toString())
        app.tap("返回")
        assertTrue(app.webView().url!!.startsWith("$base/sys/S01?ticket="))
        app.tap("关闭")
        assertTrue(app.top is MainActivity)
    }

    @Test
    fun pageRulesMenuAndZoomBounds() {
        // developMode is put in the block given to signedIn, so it is set before the page opens.
        val app = signedIn("zhangsan", "Secret#1234") { SPUtils.getInstance().put("developMode", true) }.open(doc)
        // Each link must be refused, leaving the page on doc: a logout URL on the sign-in host, a
        // page whose query carries an encoded logout URL, and an intent: link to another app.
        for (url in listOf("https://login.sso.example/logout?x=1", "https://a.example/?r=https://login-qa.sso.example%2Flogout",
                "intent://play#Intent;package=com.youku.phone;end")) {
            app.link(url)
            assertEquals(doc, app.webView().url)
        }
        app.tap("更多")
        app.tap("打开vConsole")
        assertTrue(SPUtils.getInstance().getBoolean("isOpenVConsole"))
        assertTrue(app.lastJs()!!.contains("vconsole.min.js"))
        app.tap("更多")
        app.tap("刷新")
        // Two reloads by now: the refresh tap and one earlier in this test.
        assertEquals(2, shadowOf(app.webView()).reloadInvocations)
        app.link("http://offline.example/")
        // The host cannot be reached, so the main-frame error layout with its retry text takes the
        // web view's place.
        assertTrue("页面加载失败，点击页面重新加载" in app.texts())
        app.tap("返回")
        app.tap("更多")
        app.tap("跳转记录")
        // Tapping an entry in the jump record copies that URL.
        app.tap("http://offline.example/")
        assertEquals("http://offline.example/", ClipboardUtils.getText().toString())
        val minus = app.top!!.findViewById<View>(R.id.bt_minus)!!
        val add = app.top!!.findViewById<View>(R.id.bt_add)!!
        // From 1.0, nineteen steps of 0.05 would reach 1.0 - 0.95 = 0.05, so ending at 0.1 shows
        // the lower bound holds. The 210 ms pause clears the 200 ms guard between clicks.
        repeat(19) { minus.performClick(); Thread.sleep(210) }
        assertEquals("document.getElementsByTagName('body')[0].style.zoom=0.1", app.lastJs())
        add.performClick()
        add.performClick() // within 200 ms of the last: ignored
        // Only the first click counted: 0.1 + 0.05 = 0.15.
        assertEquals("document.getElementsByTagName('body')[0].style.zoom=0.15", app.lastJs())
    }

    @Test
    fun bridgeCalledAsAPageCallsIt() {
        val app = signedIn("zhangsan", "Secret#1234").open(doc)
        val ua = app.webView().settings.userAgentString
        // The JSON form with type UA must both return the ticket through ticketResults and append
        // "ticket=ST-…" to the user agent.
        app.js("injectedObject.getTicket('{\"service\":\"$base/sys/S02\",\"type\":\"UA\"}')")
        val ticket = Regex("ticketResults\\('(ST-\\w+)'\\)").matchEntire(app.lastJs()!!)!!.groupValues[1]
        assertEquals("${ua}ticket=$ticket", app.webView().settings.userAgentString)
        // The ticket is good for one opening of S02.
        app.link("$base/sys/S02?ticket=$ticket")
        assertTrue(app.texts().any { it.endsWith("运输调度 欢迎，张三 车辆与线路调度") })
        // The two-argument form with type page returns a fresh ticket only through the callback;
        // the user agent keeps the earlier ticket, as checked next.
        app.js("injectedObject.getTicket('$base/sys/S03','page')")
        assertTrue(app.lastJs()!!.startsWith("ticketResults('ST-"))
        assertEquals("${ua}ticket=$ticket", app.webView().settings.userAgentString)
        // This user is blocked from S04, so the refusal text reaches the page as a toast.
        app.js("injectedObject.getTicket('$base/sys/S04','UA')")
        assertEquals("获取Ticket失败，当前用户受访问规则限制，禁止访问经营报表", app.newToast())
        // An empty JSON object carries no service.
        app.js("injectedObject.getTicket('{}')")
        assertEquals("service数据不能为空", app.newToast())
        app.js("injectedObject.clickScan()")
        // The scan waits on a permission answer before the scanned text is fed back as
        // scanResults.
        app.step("allow")
        app.scan("https://scan.example/a?b=1")
        assertEquals("scanResults('https://scan.example/a?b=1')", app.lastJs())
        app.js("injectedObject.clickPosition()")
        // Denying location permission ends in a toast instead of a position.
        app.step("deny")
        assertEquals("请开启定位权限", app.newToast())
        // With no page history, goback closes the web screen.
        app.js("injectedObject.goback()")
        assertTrue(app.top is MainActivity)
    }

    @Test
    fun locationScreenConvertsTheBestFix() {
        val app = RuntimeEnvironment.getApplication()
        // Permissions are granted before the screen starts, so it can ask the shadow
        // LocationManager for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { longitude = 116.3912; latitude = 39.9073; accuracy = 5f }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        AppDriver().startActivity(Intent(app, LocationActivity::class.java))
        // The expected text is computed with the same converter, so this checks that the screen
        // converts and logs the fix rather than checking the conversion itself.
        val gcj = CoordinateUtils.wgs84ToGcj02(fix.longitude, fix.latitude)
        assertTrue(ShadowLog.getLogsForTag("ceshi").any { it.msg == "getLocationInfo: ${gcj[0]}   ${gcj[1]}" })
    }

    @Test
    fun locationScreenWithoutAFixListensUntilItCloses() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        // the screen's own listener, beside those of the AMap client
        val own = { manager.locationUpdateListeners.filter { it.javaClass.enclosingClass == LocationActivity::class.java } }
        val screen = AppDriver().startActivity(Intent(app, LocationActivity::class.java))
        // While the screen is open it holds exactly one listener of its own, and going back must
        // remove it.
        assertEquals(1, own().size)
        screen.step("back")
        assertEquals(0, own().size)
    }

    @Test
    fun wgs84ToGcj02ShiftsOnlyInsideChina() {
        val (lng, lat) = CoordinateUtils.wgs84ToGcj02(116.3912, 39.9073).toList()
        // A point inside China shifts east by 0.0055 to 0.0070 degrees and north by 0.0008 to
        // 0.0020 degrees.
        assertTrue(lng - 116.3912 in 0.0055..0.0070 && lat - 39.9073 in 0.0008..0.0020)
        // A point outside China comes back unchanged.
        assertEquals(listOf(2.35, 48.85), CoordinateUtils.wgs84ToGcj02(2.35, 48.85).toList())
        assertFalse(CoordinateUtils.wgs84ToGcj02(121.47, 31.23).contentEquals(doubleArrayOf(121.47, 31.23)))
    }
}
