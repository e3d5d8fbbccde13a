/*
 * Signs in with signedIn, sometimes with developMode set beforehand, and checks session upkeep.
 * This covers the ticket update on start, the screen-capture permission stored from the server,
 * token refresh after a restart and the handling of a 401. It also covers the developer request
 * log, the public-IP lookup and exiting with two back presses. securePages visits the OTP tab, the
 * OTP edit screen and a web page, reading FLAG_SECURE from each window.
 */
package com.dorvolor.cas.web

import android.content.Intent
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.bean.BaseReqData
import com.dorvolor.appbase.utils.ListMemoryUtils
import com.dorvolor.cas.start.AppDriver
import com.dorvolor.cas.start.signedIn
import com.dorvolor.cas.ui.screen.login.LoginActivity
import com.dorvolor.cas.ui.screen.otp.OtpEditActicity
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.viewmodel.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Session upkeep and developer tools: keep-alive and screen capture, token refresh, request log, public IP, exit (issue 11). */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {
    private fun securePages(app: AppDriver): List<Boolean> {
        app.tap("OTP")
        val otp = app.isSecure()
        app.startActivity(Intent(RuntimeEnvironment.getApplication(), OtpEditActicity::class.java))
        val edit = app.isSecure()
        // The web page is opened through MyUitls.goToWebActivity, and settle lets it become the
        // top activity before the flag is read.
        MyUitls.goToWebActivity(AppDriver.server.baseUrl() + "/html/document/viewFile/f/服务协议", false)
        app.settle()
        return listOf(otp, edit, app.isSecure())
    }

    @Test
    fun resumeKeepsTheTgtAndCaptureAllowedUntilAFutureTime() {
        val app = signedIn("zhangsan", "Secret#1234") { SPUtils.getInstance().put("developMode", true) }
        // ListMemoryUtils holds the request log, which must show the ticket update answered with
        // 200 during sign-in.
        assertTrue(ListMemoryUtils.getList()!!.any { it.url.endsWith("/v1/tickets/update") && it.code == "200" })
        assertEquals("2099-12-31 23:59:59", SPUtils.getInstance().getString("screenCaptureValidTimeEnd"))
        // With a capture end time in the future, FLAG_SECURE is off on all three pages.
        assertEquals(listOf(false, false, false), securePages(app))
    }

    @Test
    fun captureAllowedUntilAPastTimeKeepsPagesSecure() {
        // The code step names the phone number whose last sent code goes into the field; 跳过 then
        // skips the device step.
        val app = signedIn("lisi", "Secret#5678", "tap:手机短信", "tap:发送验证码", "type:请输入6位验证码={code:13800000002}", "tap:立即登录", "tap:跳过")
        assertEquals(listOf(true, true, true), securePages(app))
        assertEquals("", SPUtils.getInstance().getString("screenCaptureValidTimeEnd"))
    }

    @Test
    fun staleTokenIsRefreshedWithTheStoredTgt() {
        val app = signedIn("zhangsan", "Secret#1234")
        // With the stored end time removed, a value after the restart can only come from a request
        // answered after the refresh.
        SPUtils.getInstance().remove("screenCaptureValidTimeEnd")
        app.step("sp:token=stale")
        app.restart()
        assertFalse(SPUtils.getInstance().getString("token") in listOf("", "stale"))
        // the retried request was answered
        assertEquals("2099-12-31 23:59:59", SPUtils.getInstance().getString("screenCaptureValidTimeEnd"))
    }

    @Test
    fun withoutATgtOrOnASignInsOwn401ItGoesToSignIn() {
        val app = signedIn("zhangsan", "Secret#1234")
        SPUtils.getInstance().remove("tgt")
        app.step("sp:token=stale")
        // Without a TGT the stale token cannot be renewed, and the app ends on LoginActivity.
        app.restart()
        assertTrue(app.top is LoginActivity)
        app.step("sp:token=t")
        app.step("sp:tgt=TGT-1")
        val model = LoginViewModel()
        // A 401 handled by LoginViewModel clears token and tgt and shows the "session expired"
        // toast, even though a TGT is present.
        model.handleData(GsonUtils.fromJson("{\"code\":\"401\"}", BaseReqData::class.java) as BaseReqData<Any>, errorCallBack = { })
        app.settle()
        assertEquals("登录失效，请重新登录", app.newToast())
        assertEquals("" to "", SPUtils.getInstance().getString("token") to SPUtils.getInstance().getString("tgt"))
    }

    @Test
    fun requestLogListsExpandsCopiesAndClears() {
        val app = signedIn("zhangsan", "Secret#1234") { SPUtils.getInstance().put("developMode", true) }
        app.step("notification:网络请求记录")
        // the list stands at its end; which of the sign-in's requests answered last varies
        val row = app.texts().last { it.startsWith("http://") }
        assertTrue(app.texts().any { it.startsWith("200   ") })
        // Tapping the row unfolds its response text.
        app.tap(row)
        assertTrue(app.texts().any { it.startsWith("response:") })
        app.tap(row) // folds it again
        assertFalse(app.texts().any { it.startsWith("response:") })
        app.tap(row, long = true)
        assertEquals("复制成功", app.newToast())
        // The clipboard is checked only for the url's last path segment without its query, such as
        // "update" from ".../v1/tickets/update?x=1".
        assertTrue(ClipboardUtils.getText().toString().contains(row.substringAfterLast('/').substringBefore('?')))
        app.tap("清空")
        assertFalse(app.texts().contains(row))
    }

    @Test
    fun publicIpLookupEndsWithoutAnIp() {
        val app = AppDriver()
        var ip: String? = null
        MyUitls.getNetworkIP { ip = it }
        // After three seconds ip is still null: the lookup yields no address here, whether or not
        // the callback runs.
        app.settle(3000)
        assertNull(ip)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val app = signedIn("zhangsan", "Secret#1234")
        app.back()
        assertEquals("亲，再点一次就会退出程序了哦~~", app.newToast())
        // Waiting 2.1 s runs past the two-second window, so the next back counts as a first press
        // and repeats the toast; only the press right after it exits.
        Thread.sleep(2100)
        app.back()
        assertEquals("亲，再点一次就会退出程序了哦~~", app.newToast())
        app.back()
        assertNull(app.top)
    }
}
