/*
 * Drives the app from a fresh start through the first-run agreement with AppDriver and checks what
 * each choice leaves behind. Accepting moves to LoginActivity and stores the isReadAgreement flag,
 * while refusing leaves no activity open and the flag false. The link test accepts first, then
 * follows the sign-in screen's document links and checks the url extra each WebActivity receives.
 */
package com.dorvolor.cas.login

import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.cas.start.AppDriver
import com.dorvolor.cas.ui.screen.login.LoginActivity
import com.dorvolor.cas.ui.screen.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first-run agreement (SplashActivity, AgreementDialogUI). */
@RunWith(RobolectricTestRunner::class)
class AgreementTest {
    @Test
    fun acceptShowsTheSignInScreen() {
        val app = AppDriver().start()
        assertTrue(app.texts().contains("服务协议及隐私政策"))
        app.tap("同意")
        assertTrue(app.top is LoginActivity)
        assertTrue(SPUtils.getInstance().getBoolean("isReadAgreement"))
    }

    @Test
    fun refuseClosesTheApp() {
        val app = AppDriver().start()
        app.tap("不同意")
        // A null top means no activity is left, so refusing ends the app rather than leaving the
        // dialog open.
        assertNull(app.top)
        assertFalse(SPUtils.getInstance().getBoolean("isReadAgreement"))
    }

    @Test
    fun documentLinksOpenTheirPages() {
        // the sign-in screen's links; the dialog's links sit inside one text, where the host can't place a touch
        val app = AppDriver().start().apply { tap("同意") }
        app.tap("《隐私政策》")
        assertTrue(app.top is WebActivity)
        // The expected url is built from BaseApi.MAIN_API, so it follows whatever server base the
        // run has set.
        assertEquals(BaseApi.MAIN_API + "/html/document/viewFile/f/隐私政策", app.top!!.intent.getStringExtra("url"))
        app.back()
        app.tap("《服务协议》")
        assertEquals(BaseApi.MAIN_API + "/html/document/viewFile/f/服务协议", app.top!!.intent.getStringExtra("url"))
    }
}
