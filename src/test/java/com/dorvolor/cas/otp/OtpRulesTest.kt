/*
 * Checks the rules the OTP screens apply: how OtpEditActicity reads an otpauth code passed as the
 * qrCode extra, which scanned codes its submit refuses, and how MyUitls maps issuers to icons,
 * system names and algorithms. scanned opens the edit screen with a code and returns its "[field:
 * ...]" texts. The saved entries are then read back from the IAM API to check what was stored.
 */
package com.dorvolor.cas.otp

import android.content.Intent
import com.dorvolor.appbase.network.BaseApi
import com.dorvolor.appbase.network.RetrofitServiceBuilder
import com.dorvolor.cas.R
import com.dorvolor.cas.api.IamOtpApi
import com.dorvolor.cas.start.AppDriver
import com.dorvolor.cas.ui.screen.otp.OtpEditActicity
import com.dorvolor.cas.utils.MyUitls
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the OTP jobs rest on: reading an otpauth code, checking the form, naming issuers. */
@RunWith(RobolectricTestRunner::class)
class OtpRulesTest {

    private fun AppDriver.scanned(code: String): List<String> {
        startActivity(Intent(RuntimeEnvironment.getApplication(), OtpEditActicity::class.java).putExtra("qrCode", code))
        // Only the form fields are kept, in screen order: issuer, account, secret.
        return texts().filter { it.startsWith("[field: ") }
    }

    @Test
    fun qrCodesAreReadAsTheEditScreenDoes() {
        val app = otpTab()
        val secret = "JBFHX9CSUMMI2IFV"
        val cases = mapOf(
            "otpauth://totp/CAS:rule-a?secret=$secret&issuer=CAS" to "CAS",
            "otpauth://totp/VPN:rule-b?secret=$secret&issuer=动态口令" to "Qianxin",
            // an encoded code: its issuer is Cloudbility whatever it says, its system the path's label
            "otpauth%3A%2F%2Ftotp%2FDBAudit%3Arule-c%3Fsecret%3D$secret%26issuer%3DAny" to "Cloudbility",
            // without a label: Sangfor, with the code's algorithm, digits and period
            "otpauth://totp/rule-d?secret=$secret&algorithm=SHA512&digits=7&period=45" to "Sangfor",
            "otpauth://totp/Foo:rule-e?secret=$secret" to "Other",
        )
        for ((code, issuer) in cases) {
            // The account comes from the case's position: the first key gives "rule-a" and the
            // fifth "rule-e", matching each code's path.
            val account = "rule-" + "abcde"[cases.keys.indexOf(code)]
            assertEquals(listOf("[field: $issuer]", "[field: $account]", "[field: $secret]"), app.scanned(code))
            app.step("tap:提交")
            assertEquals("操作成功", app.newToast())
        }
        // Reads the list back through Retrofit against MAIN_IAM_API, blocking until it returns,
        // and indexes the entries by account.
        val saved = runBlocking { RetrofitServiceBuilder.createService(IamOtpApi::class.java, BaseApi.MAIN_IAM_API).getOtpList() }
            .data!!.associateBy { it.otpAccount }
        val shape = { a: String -> saved.getValue(a).run { listOf(otpSystem, otpAlgorithm, otpDigit, otpInterval) } }
        // The first case gets the defaults, HmacSHA1, 6 digits and a 30-second interval, while the
        // fourth takes SHA512, 7 and 45 from its code.
        assertEquals(listOf("统一认证", "HmacSHA1", 6, 30), shape("rule-a"))
        assertEquals("奇安信", shape("rule-b")[0])
        assertEquals("DBAudit", shape("rule-c")[0])
        assertEquals(listOf("深信服", "HmacSHA512", 7, 45), shape("rule-d"))
        assertEquals("其它", shape("rule-e")[0])
    }

    @Test
    fun aScannedCodeWithoutSecretOrWithABadPeriodIsRefused() {
        val app = otpTab()
        // Each code lacks a secret or has period 0, "030" or "abc". Submit refuses each one with
        // the matching toast and the edit screen stays on top, so a leading zero also counts as
        // not a positive integer.
        val cases = listOf(
            "otpauth://totp/CAS:no-secret?issuer=CAS" to "请输入密钥",
            "otpauth://totp/p0?secret=JBFHX9CSUMMI2IFV&period=0" to "请输入间隔秒数，正整数",
            "otpauth://totp/p030?secret=JBFHX9CSUMMI2IFV&period=030" to "请输入间隔秒数，正整数",
            "otpauth://totp/pabc?secret=JBFHX9CSUMMI2IFV&period=abc" to "请输入间隔秒数，正整数",
        )
        for ((code, toast) in cases) {
            app.scanned(code)
            app.step("tap:提交")
            assertEquals(toast, app.newToast())
            assertEquals("OtpEditActicity", app.top?.javaClass?.simpleName)
            // back leaves the edit screen, so the next scanned code opens a fresh one.
            app.step("back")
        }
    }

    @Test
    fun issuersGiveIconsSystemNamesAndAlgorithms() {
        val icons = mapOf(
            "CAS" to R.mipmap.otp_icon_cas, "dorvolor-sso" to R.mipmap.otp_icon_cas, "aliyun-cas" to R.mipmap.otp_icon_cas,
            "Aliyun" to R.mipmap.otp_icon_aly, "Sangfor" to R.mipmap.otp_icon_sxf, "Qianxin" to R.mipmap.otp_icon_qax,
            "Cloudbility" to R.mipmap.otp_icon_cloudbility, "Other" to R.mipmap.otp_icon_default, "" to R.mipmap.otp_icon_default,
        )
        // The issuer is the assertion message, so a failure names the issuer that mapped wrongly;
        // an empty or unknown issuer gets the default icon.
        icons.forEach { (issuer, icon) -> assertEquals(issuer, icon, MyUitls.getOtpIcon(issuer)) }
        val names = mapOf(
            "" to "统一认证", "CAS" to "统一认证", "Dorvolor" to "统一认证", "Aliyun" to "阿里云", "Sangfor" to "深信服",
            "Qianxin" to "奇安信", "Cloudbility" to "示例企业数据库运维审计", "Other" to "其它",
        )
        // An empty issuer gets the same name as "CAS", not the "其它" given to unknown ones.
        names.forEach { (issuer, name) -> assertEquals(issuer, name, MyUitls.getOtpSystemNameByIssuser(issuer)) }
        // Null and unknown names fall back to HmacSHA1, and case is ignored, as "sha512" shows.
        val algorithms = mapOf(null to "HmacSHA1", "SHA256" to "HmacSHA256", "sha512" to "HmacSHA512", "MD5" to "HmacSHA1")
        algorithms.forEach { (given, algorithm) -> assertEquals(algorithm, MyUitls.getOtpAlgorithm(given)) }
        // A string with one encoded space is not treated as URL-encoded, while one with two is.
        assertEquals(listOf(false, true), listOf("a%20b", "a%20b%20c").map { MyUitls.isUrlEncoded(it) })
    }
}
