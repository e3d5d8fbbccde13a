/*
 * Signs in through otpTab, can add entries with addEntry before the tab opens, and then works the
 * OTP list: showing codes, reordering, adding by QR scan or by hand, editing and deleting. Entries
 * are created through OtpViewModel against a server shared across tests, so each test uses its own
 * account names to find its rows.
 */
package com.dorvolor.cas.otp

import com.dorvolor.cas.start.AppDriver
import com.dorvolor.cas.start.signedIn
import com.dorvolor.cas.viewmodel.OtpViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The OTP page's jobs (issue 7), each from the app's start, signed in, against the stand-in server. The stand-in keeps
 * what each test adds, so the screen is tall enough to show every row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class OtpJobsTest {

    @Test
    fun listShowsTheUsersEntries() {
        val texts = otpTab().texts()
        assertTrue(texts.containsAll(listOf("OTP设置", "统一认证", "zhangsan", "阿里云", "zhangsan@corp.example", "--- ---")))
        assertFalse(texts.contains("请点击+号进行添加吧~"))
    }

    @Test
    fun listWithoutEntriesShowsTheTip() {
        assertTrue(otpTab("wangwu", "Secret#9012").texts().contains("请点击+号进行添加吧~"))
    }

    @Test
    fun tappingAnEntryShowsItsCodeUntilTheRingEnds() {
        // A 4-second period keeps the test short, and the entry is added before the tab opens so
        // the list shows it.
        val app = otpTab(before = { addEntry("Aliyun", "ring", period = "4") })
        // at the start of a period the code lives 4 s
        while (System.currentTimeMillis() / 1000 % 4 != 0L) Thread.sleep(50)
        app.step("tap:ring")
        assertTrue(app.texts().any { it.matches(Regex("\\d{3} \\d{3}")) })
        app.settle(4000)
        assertFalse(app.texts().any { it.matches(Regex("\\d{3} \\d{3}")) })
    }

    @Test
    fun draggingReordersAndTheOrderHolds() {
        val app = otpTab()
        app.step("drag:zhangsan>zhangsan@corp.example")
        // The order is read after a restart, so it must have been saved rather than held only by
        // the list.
        for (s in listOf("restart", "tap:取消", "tap:OTP")) app.step(s)
        val texts = app.texts()
        // indexOf returns -1 for a missing text, which fails the range check, so both texts must
        // be present with the moved one first.
        assertTrue(texts.indexOf("zhangsan@corp.example") in 0 until texts.indexOf("zhangsan"))
    }

    @Test
    fun addByScanningAQrCode() {
        val app = otpTab()
        for (s in listOf("tap:添加", "tap:扫码", "allow")) app.step(s)
        assertEquals("QRCodeScanActivity", app.top?.javaClass?.simpleName)
        // The scanned code has no label or issuer, so the form gets the default issuer, and its
        // digits=8 later shows as a code grouped 3 and 5.
        app.step("scan:otpauth://totp/qr-user?secret=KRSXG5CTMVRXEZLU&algorithm=SHA256&digits=8&period=30")
        assertTrue(app.texts().containsAll(listOf("添加OTP", "[field: Sangfor]", "[field: qr-user]", "[field: KRSXG5CTMVRXEZLU]")))
        app.step("tap:提交")
        assertEquals("操作成功", app.newToast())
        assertTrue(app.texts().containsAll(listOf("深信服", "qr-user")))
        app.step("tap:qr-user")
        assertTrue(app.texts().any { it.matches(Regex("\\d{3} \\d{5}")) })
    }

    @Test
    fun addByHandChecksEachFieldThenCreates() {
        val app = otpTab()
        for (s in listOf("tap:添加", "tap:手动输入")) app.step(s)
        // Each submit fails on the first empty field, in the order issuer, account, secret. The
        // field is filled right after its toast, so the next submit reaches the next check.
        for ((field, toast) in listOf("服务商=MyCorp" to "请输入服务商", "账号=hand-user" to "请输入账号", "密钥=JBSWY3DPEHPK3PXP" to "请输入密钥")) {
            app.step("tap:提交")
            assertEquals(toast, app.newToast())
            app.step("type:$field")
        }
        app.step("tap:提交")
        assertEquals("操作成功", app.newToast())
        assertTrue(app.texts().containsAll(listOf("其它", "hand-user")))
    }

    @Test
    fun editOpensTheEntryAndSavesIt() {
        val app = otpTab(before = { addEntry("Aliyun", "edit-me") })
        app.step("tap:编辑")
        assertTrue(app.texts().containsAll(listOf("[field: Aliyun]", "[field: edit-me]", "删除")))
        for (s in listOf("type:账号=edited", "tap:提交")) app.step(s)
        assertEquals("操作成功", app.newToast())
        val texts = app.texts()
        assertTrue(texts.contains("edited") && !texts.contains("edit-me"))
        // The issuer's system name comes just before the account in the texts, which shows the
        // renamed entry kept its issuer.
        assertEquals("阿里云", texts[texts.indexOf("edited") - 1])
    }

    @Test
    fun deleteAsksThenDeletes() {
        val app = otpTab(before = { addEntry("Sangfor", "delete-me") })
        for (s in listOf("tap:编辑", "tap:删除")) app.step(s)
        // Deleting asks first: 取消 keeps the entry, and only 确定 after a second 删除 removes it.
        assertTrue(app.texts().contains("确定删除改数据吗？"))
        for (s in listOf("tap:取消", "tap:删除", "tap:确定")) app.step(s)
        assertEquals("操作成功", app.newToast())
        assertFalse(app.texts().contains("delete-me"))
    }
}

/** Signs in as a person does (zhangsan has two entries), runs [before], then opens the OTP tab. */
internal fun otpTab(account: String = "zhangsan", password: String = "Secret#1234", before: AppDriver.() -> Unit = {}): AppDriver {
    val app = signedIn(account, password)
    // [before] runs on the main screen before the tab opens, so the entries it adds are in the
    // list when it first loads.
    app.before()
    app.step("tap:OTP")
    return app
}

/** An entry of the signed-in user, made through the app's own view model. */
internal fun AppDriver.addEntry(issuer: String, account: String, period: String = "30") {
    // Algorithm, digit count and secret are fixed; only issuer, account and period vary. settle
    // then gives the request 500 ms to finish.
    OtpViewModel().handleOtp(account, "HmacSHA1", "6", period, issuer, "JBSWY3DPEHPK3PXP", "")
    settle(500)
}
