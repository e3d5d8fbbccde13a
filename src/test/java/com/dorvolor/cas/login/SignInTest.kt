/*
 * Exercises the sign-in screens through AppDriver from the agreement onward, reading results from
 * SPUtils, the top activity and the latest toast. The helpers build one path: loginScreen accepts
 * the agreement, signIn fills account and password, ticks the agreement and submits, and countdown
 * finds an SMS timer label. Each test starts a fresh app and covers one job: password, SMS-code or
 * qy sign-in, the form's checks, the second check on VerifyActivity, the saved-account picker,
 * developer mode or the environment choice.
 */
package com.dorvolor.cas.login

import android.content.Intent
import android.content.pm.ApplicationInfo
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.cas.MainActivity
import com.dorvolor.cas.me.ownServer
import com.dorvolor.cas.start.AppDriver
import com.dorvolor.cas.ui.screen.device.CommonDeviceActivity
import com.dorvolor.cas.ui.screen.login.AccountLoginActivity
import com.dorvolor.cas.ui.screen.login.LoginActivity
import com.dorvolor.cas.ui.screen.login.VerifyActivity
import com.dorvolor.cas.viewmodel.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The sign-in jobs (LoginActivity, VerifyActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val sp get() = SPUtils.getInstance()

    private fun loginScreen() = AppDriver().start().apply { tap("同意") }

    private fun AppDriver.signIn(account: String, password: String) {
        type("请输入手机号/OA拼音/员工编码", account)
        type("请输入密码", password)
        // Taps the "(○)" element, the agreement check that the form test shows must be ticked
        // before sign-in proceeds.
        tap("(○)")
        tap("立即登录")
    }

    /**
     * Returns null when no text is digits followed by 秒; for example "58秒" matches, while "秒"
     * alone or "发送验证码" does not.
     */
    private fun AppDriver.countdown() = texts().firstOrNull { it.matches(Regex("\\d+秒")) }

    @Test
    fun passwordSignInOpensTheMainScreen() {
        val app = loginScreen()
        // the device was registered when the sign-in screen opened
        assertTrue(sp.getString("fingerprintId").isNotEmpty() && sp.getString("fingerprintPrimaryId").isNotEmpty())
        app.signIn("zhangsan", "Secret#1234")
        assertTrue(app.top is MainActivity)
        assertEquals("zhangsan", sp.getString("accountName"))
        assertTrue(sp.getStringSet("accountNameList").contains("zhangsan"))
        // A successful sign-in stores a ticket-granting ticket with the "TGT-" prefix next to a
        // non-empty token.
        assertTrue(sp.getString("tgt").startsWith("TGT-") && sp.getString("token").isNotEmpty())
    }

    @Test
    fun signInChecksTheFormThenShowsTheServersAnswer() {
        val app = loginScreen()
        // The form is checked in a fixed order: empty account, then empty password, then the
        // unticked agreement. Each step fills one gap, so the next tap shows the next toast.
        app.tap("立即登录")
        assertEquals("请输入账号", app.newToast())
        app.type("请输入手机号/OA拼音/员工编码", "zhangsan")
        app.tap("立即登录")
        assertEquals("请输入密码", app.newToast())
        app.type("请输入密码", "Wrong#0000")
        app.tap("立即登录")
        assertEquals("请勾选阅读并同意协议", app.newToast())
        app.tap("(○)")
        // without a registered device nothing is sent: the device is registered first
        sp.remove("fingerprintId")
        // This tap only registers the device again. A second tap is needed before the wrong
        // password reaches the server and its message appears.
        app.tap("立即登录")
        assertTrue(sp.getString("fingerprintId").isNotEmpty())
        app.tap("立即登录")
        assertEquals("用户名或密码错误", app.newToast())
        assertTrue(app.top is LoginActivity)
    }

    @Test
    fun smsCodeSignInKeepsItsCountdown() {
        val app = loginScreen()
        app.tap("手机验证码登录")
        app.type("请输入手机号", "13800000001")
        app.tap("发送验证码")
        assertEquals("验证码已发送", app.newToast())
        val first = app.countdown()!!
        // closing and reopening the sheet goes on with the same countdown
        app.tap("取消")
        app.tap("手机验证码登录")
        val again = app.countdown()!!
        // Compares the seconds, for example 60 then 59. A lower second value shows that the timer
        // kept running while the sheet was closed instead of starting over.
        assertTrue(again.removeSuffix("秒").toInt() < first.removeSuffix("秒").toInt())
        assertFalse(app.texts().contains("发送验证码"))
        // The code is read from the server's record for that number, so the test does not depend
        // on how codes are made.
        app.type("请输入6位验证码", AppDriver.server.lastCode("13800000001")!!)
        app.tap("(○)")
        app.tap("立即登录")
        assertTrue(app.top is MainActivity)
    }

    @Test
    fun weWorkSignIn() {
        val app = loginScreen()
        app.tap("qy")
        assertTrue(app.top is MainActivity)
        assertEquals("13800000003", sp.getString("iamUserTelphone"))
    }

    @Test
    fun weWorkSignInOfAUserWithoutAPhoneStoresTheRest() {
        val app = AppDriver()
        // ownServer runs between AppDriver() and start(), so this app talks to the edited seed
        // whose phone is emptied.
        ownServer { it.replace("\"phone\": \"13800000003\"", "\"phone\": \"\"") }
        app.start().run("tap:同意;tap:qy")
        assertTrue(app.top is MainActivity)
        // With an empty phone the sign-in still completes, and the other IAM fields are stored
        // while the phone key holds an empty string.
        assertEquals(listOf("", "E10003", "wangwu"), listOf("iamUserTelphone", "employeeCode", "namePinyin").map { sp.getString(it) })
    }

    @Test
    fun secondCheckLeadsToCommonDevices() {
        val app = loginScreen()
        app.signIn("lisi", "Secret#5678")
        assertTrue(app.top is VerifyActivity)
        app.tap("重新登录账号")
        assertTrue(app.top is LoginActivity)
        // Submitting again with the form as it was left returns to the second check, where the
        // code sends below take place.
        app.tap("立即登录")
        // the WeWork tab sends first, then the SMS tab has its own countdown
        app.tap("发送验证码")
        val weWorkCode = AppDriver.server.lastCode("13800000002")
        assertTrue(weWorkCode != null && app.countdown() != null)
        app.tap("手机短信")
        app.tap("发送验证码")
        assertNotEquals(weWorkCode, AppDriver.server.lastCode("13800000002"))
        app.type("请输入6位验证码", "12345")
        app.tap("立即登录")
        assertEquals("请输入6位验证码", app.newToast())
        // The field is found by the text it now holds, "12345", and the correct code is typed over
        // it.
        app.type("12345", AppDriver.server.lastCode("13800000002")!!)
        app.tap("立即登录")
        assertTrue(app.top is CommonDeviceActivity)
        assertTrue(sp.getString("token").isNotEmpty())
    }

    @Test
    fun secondCheckOfAnotherRuleLeadsToTheMainScreen() {
        val app = loginScreen()
        app.signIn("lisi", "Secret#5678")
        val logId = app.top!!.intent.getStringExtra(VerifyActivity.LOG_ID)
        // Reopens VerifyActivity with the same LOG_ID but rule code "User". Passing that rule's
        // check opens MainActivity instead of the common-device screen.
        app.startActivity(Intent(app.top, VerifyActivity::class.java).putExtra(VerifyActivity.RULE_CODE, "User").putExtra(VerifyActivity.LOG_ID, logId))
        app.tap("手机短信")
        app.tap("发送验证码")
        app.type("请输入6位验证码", AppDriver.server.lastCode("13800000002")!!)
        app.tap("立即登录")
        assertTrue(app.top is MainActivity)
    }

    @Test
    fun previouslyUsedAccountIsPicked() {
        val app = AppDriver()
        // Seeding accountNameList before start() makes the picker offer these accounts. Picking
        // one fills the account field, which AppDriver reports as "[field: ...]".
        sp.put("accountNameList", setOf("zhangsan", "lisi"))
        app.start().tap("同意")
        app.tap("select")
        app.tap("lisi")
        assertTrue(app.texts().contains("[field: lisi]"))
    }

    @Test
    fun fiveQuickTapsToggleDeveloperMode() {
        val app = loginScreen()
        app.tap("更高效 也更安全", times = 5)
        assertEquals("已开启开发者模式，请退出并重启APP", app.newToast())
        assertTrue(sp.getBoolean("developMode"))
    }

    @Test
    fun environmentIsChosenInDebuggableBuildsOnly() {
        val app = loginScreen()
        val standIn = BaseApi.MAIN_API
        // In a non-debuggable build the environment row is hidden, getEnv returns an empty string
        // and MAIN_API keeps the value the test set.
        assertFalse(app.texts().contains("环境选择："))
        val model = LoginViewModel()
        assertEquals("", model.getEnv())
        assertEquals(standIn, BaseApi.MAIN_API)
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.flags += ApplicationInfo.FLAG_DEBUGGABLE
        model.setEnv("正式")
        assertEquals("正式", model.getEnv())
        assertNotEquals(standIn, BaseApi.MAIN_API)
        model.setEnv("测试")
        assertEquals("测试", sp.getString("envName"))
    }

    @Test
    fun accountLoginScreenOpensAndTakesDigitsOnly() {
        val app = AppDriver().startActivity(Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity::class.java))
        app.type("请输入手机号", "1380000000a")
        app.type("请输入手机号", "13800000001")
        assertTrue(app.texts().contains("[field: 13800000001]"))
    }
}
