package com.dorvolor.cas.login

import com.blankj.utilcode.util.SPUtils
import com.dorvolor.cas.start.AppDriver
import com.dorvolor.cas.ui.screen.login.LoginActivity
import com.dorvolor.cas.ui.screen.web.WebActivity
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
        assertNull(app.top)
        assertFalse(SPUtils.getInstance().getBoolean("isReadAgreement"))
    }

    @Test
    fun documentLinksOpenTheirPages() {
        val app = AppDriver().start()
        // the first character of 《…隐私政策》, just after "、"
        app.tap("、《")
        assertTrue(app.top is WebActivity)
        assertTrue(app.texts().any { it.contains("我们仅为登录认证") })
        app.back()
        app.tap("服务协议》")
        assertTrue(app.texts().any { it.contains("本协议约定您使用本应用") })
    }
}
