/*
 * Runs the Me-tab jobs on a signed-in app, each test from a fresh start, and checks toasts,
 * SPUtils keys, the clipboard and the top activity. me() signs in and opens the Me tab, and the
 * other screens are reached by tapping through from there. The password rules and the masking
 * helpers are also called directly, through PasswordViewModel, hidePhoneNumber and MyUitls, with
 * no screen involved.
 */
package com.dorvolor.cas.me

import android.content.Intent
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.cas.MainActivity
import com.dorvolor.cas.bean.DeviceBean
import com.dorvolor.cas.start.AppDriver
import com.dorvolor.cas.start.signIn
import com.dorvolor.cas.start.signedIn
import com.dorvolor.cas.ui.screen.login.LoginActivity
import com.dorvolor.cas.ui.screen.me.PasswordChangeActivity
import com.dorvolor.cas.ui.screen.me.PersonalInformationActivity
import com.dorvolor.cas.ui.screen.me.PrivacyManagementActivity
import com.dorvolor.cas.ui.screen.me.SettingActivity
import com.dorvolor.cas.ui.screen.me.hidePhoneNumber
import com.dorvolor.cas.ui.screen.web.WebActivity
import com.dorvolor.cas.utils.MyUitls
import com.dorvolor.cas.viewmodel.PasswordViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The "me" jobs (Me page, personal info, info by mail, password, privacy, settings, update check), as zhangsan. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class MeJobsTest {
    private val sp get() = SPUtils.getInstance()

    private fun me() = signedIn().run("tap:我的")

    @Test
    fun mePageShowsUserAndThisDeviceCopiesTogglesDevModeAndWipes() {
        val app = me()
        val code = sp.getString("fingerprintId")
        // The device line shows the fingerprint masked as its first 7 characters, eight asterisks
        // and its last 6.
        assertTrue(app.texts().containsAll(listOf("张三", "仓储主管", "设备名称：", code.take(7) + "********" + code.takeLast(6))))
        app.step("hold:指纹ID")
        assertEquals(code, ClipboardUtils.getText().toString())
        assertEquals("复制成功", app.newToast())
        // "*5" repeats the tap five times, which turns developMode on.
        app.step("tap:指纹ID*5")
        assertTrue(sp.getBoolean("developMode"))
        // Six touches on the logo wipe user data, leaving token as an empty string.
        app.step("touch:logo*6")
        assertEquals("用户数据已经删除~~~", app.newToast())
        assertEquals("", sp.getString("token"))
    }

    @Test
    fun headerOpensPersonalInfo() {
        val app = me().run("tap:张三")
        assertTrue(app.top is PersonalInformationActivity)
        assertTrue(app.texts().containsAll(listOf("E10001", "zhangsan", "zhangsan@corp.example", "138****0001")))
    }

    @Test
    fun infoByMailChecksTheAddressThenSends() {
        val app = me().run("tap:设置;tap:隐私管理;tap:个人信息下载;tap:提交")
        // An empty address and one without a dotted domain, such as "zhangsan@corp", both get the
        // "enter a valid email" toast; only the full address sends.
        assertEquals("请正确输入邮箱地址", app.newToast())
        app.run("type:邮箱地址=zhangsan@corp;tap:提交")
        assertEquals("请正确输入邮箱地址", app.newToast())
        app.run("type:邮箱地址=zhangsan@corp.example;tap:提交")
        assertEquals("已发送邮件，请注意查收", app.newToast())
        assertTrue(app.top is PrivacyManagementActivity)
    }

    @Test
    fun passwordChangeShowsTheServersAnswerWhileTheIvIsWithheld() {
        val app = me().run("tap:修改密码;type:请输入旧密码=Secret#1234;type:请输入新密码=Abc#12345;type:请再次输入新密码=Abc#12345;tap:提交")
        // The server's message is shown as the toast. Since the change fails, the screen stays
        // open and the token is kept.
        assertEquals("密码不能为空（密码未能加密，无法修改）", app.newToast())
        assertTrue(app.top is PasswordChangeActivity)
        assertTrue(sp.getString("token").isNotEmpty())
    }

    @Test
    fun passwordChecks() {
        val app = AppDriver()
        val model = PasswordViewModel()
        // Each case fails one check in turn: an empty old password, an empty new one, a
        // 5-character new one under the 8 minimum, one with no upper-case letter, and a
        // 27-character one over the 25 maximum.
        listOf(
            Triple("", "Abc#12345", "请输入旧密码"), Triple("old", "", "请输入新密码"),
            Triple("old", "Abc#1", "新密码长度须8位或以上"), Triple("old", "abcdefg#1", "密码须包含 大、小写字母、数字、特殊字符，且长度在8~25个字符之间"),
            Triple("old", "Abc#12345678901234567890123", "密码须包含 大、小写字母、数字、特殊字符，且长度在8~25个字符之间"),
        ).forEach { (old, new, toast) ->
            model.handleSubmit(old, new, new)
            assertEquals(toast, app.newToast())
        }
        // The confirmation is checked only after the new password passes: first an empty
        // confirmation, then one that differs in its last digit.
        model.handleSubmit("old", "Abc#12345", "")
        assertEquals("请再次输入新密码", app.newToast())
        model.handleSubmit("old", "Abc#12345", "Abc#12346")
        assertEquals("两次新密码输入不一致", app.newToast())
    }

    @Test
    fun privacyRowsOpenTheirPages() {
        val app = AppDriver().startActivity(Intent(RuntimeEnvironment.getApplication(), PrivacyManagementActivity::class.java))
        assertTrue(app.texts().containsAll(listOf("个人信息下载", "隐私政策", "隐私政策摘要", "用户管理规则及公约")))
        for (doc in listOf("隐私政策", "隐私政策摘要", "用户管理规则及公约")) {
            app.step("tap:$doc")
            // The page text must contain the viewFile url for that document followed by the
            // document's name.
            assertTrue(app.texts().any { it.startsWith("web page: ") && it.contains("/html/document/viewFile/f/$doc $doc") })
            app.step("back")
        }
        app.step("tap:个人信息下载")
        assertTrue(app.texts().contains("请填写您的接收邮箱"))
    }

    @Test
    fun settingsRowsAndLogout() {
        // After choosing 仓储管理 under 启动进入 and going back, the settings screen shows the choice.
        val app = me().run("tap:设置;tap:启动进入;tap:仓储管理;back")
        assertTrue(app.texts().contains("仓储管理"))
        app.step("tap:投诉举报")
        assertTrue(app.texts().any { it.contains("security@mail.example") })
        app.run("tap:确定;tap:服务协议")
        assertTrue(app.top is WebActivity)
        app.run("back;tap:退出")
        assertTrue(app.top is LoginActivity)
        // Logging out clears both token and tgt to empty strings.
        assertEquals("" to "", sp.getString("token") to sp.getString("tgt"))
    }

    @Test
    fun updateOnMainStartOncePerRunAndFromSoftwareVersionAlways() {
        val app = AppDriver().start().signIn()
        assertTrue(app.texts().contains("v108版本升级"))
        // Starts the download and delivers its finish notification; the prompt must still appear
        // from 软件版本 afterwards.
        app.run("tap:立即更新;notification:下载完成")
        app.run("tap:我的;tap:设置;tap:软件版本")
        assertTrue(app.texts().contains("v108版本升级"))
        // signed in again in the same run: no check on the main screen's start
        app.run("tap:取消;tap:退出;type:请输入密码=Secret#1234;tap:(○);tap:立即登录")
        assertTrue(app.top is MainActivity)
        assertTrue("v108版本升级" !in app.texts())
    }

    @Test
    fun versionComparisonAndForcedUpdate() {
        val app = AppDriver()
        // Marking the update as forced changes what 取消 does when the installed version is older.
        ownServer { it.replace("\"forceUpdateFlag\": 0", "\"forceUpdateFlag\": 1") }
        val installed = shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().packageName)
        // With the installed version at 108, equal to the offered v108, 软件版本 only reports that the
        // app is up to date.
        installed.longVersionCode = 108
        app.start().signIn().run("tap:我的;tap:设置;tap:软件版本")
        assertTrue(app.top is SettingActivity)
        assertEquals("已是最新版本~~", app.newToast())
        installed.longVersionCode = 107
        app.run("tap:软件版本;tap:取消")
        // At version 107, 取消 on the forced prompt closes the app and leaves no activity.
        assertNull(app.top)
    }

    @Test
    fun phoneAndFingerprintMasking() {
        assertEquals("138****0001", hidePhoneNumber("13800000001"))
        // A 7-digit input comes back unmasked, while an 11-digit number keeps 3 digits, four
        // asterisks, then 4 digits.
        assertEquals("1380000", hidePhoneNumber("1380000"))
        val code = "AB12CD34EF56GH78"
        fun masked(type: Int, code: String) = MyUitls.getCustomCodeByDeviceBean(DeviceBean("1", type, "", "", "", code, ""))
        // Masking depends on the type. Type 0 leaves the 16-character code whole, type 1 keeps the
        // first 3 and last 6 characters, and type 2 keeps the first 7 and last 6, giving "AB12CD3"
        // + 8 asterisks + "56GH78". An empty code stays empty.
        assertEquals(code, masked(0, code))
        assertEquals("AB1********56GH78", masked(1, code))
        assertEquals("AB12CD3********56GH78", masked(2, code))
        assertEquals("", masked(2, ""))
    }
}
