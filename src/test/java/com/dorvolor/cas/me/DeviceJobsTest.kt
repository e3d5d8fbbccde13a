/*
 * Checks the common-device list reached in two ways: from the Me tab after a normal sign-in, and
 * right after a second check, where the screen also offers 提交 and 跳过. afterSecondCheck gives the
 * second-check account two devices in a private seed, signs in, then sends and submits an SMS
 * code, returning the driver on CommonDeviceActivity. thisDevice masks the stored fingerprint the
 * way the screens show it.
 */
package com.dorvolor.cas.me

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.SPUtils
import com.dorvolor.cas.MainActivity
import com.dorvolor.cas.start.AppDriver
import com.dorvolor.cas.start.signIn
import com.dorvolor.cas.ui.screen.device.CommonDeviceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Common devices: from Me (zhangsan), and registering this device after lisi's second check (rule "Device"). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class DeviceJobsTest {
    /** lisi with two devices besides this one, on a stand-in of the test's own: registering changes lisi's check. */
    private fun afterSecondCheck(): AppDriver {
        val app = AppDriver()
        val server = ownServer {
            // lisi's entry comes first of those without devices
            it.replaceFirst("\"devices\": [],", "\"devices\": [" +
                    "{\"type\": 0, \"deviceName\": \"李四的电脑\", \"customCode\": \"PC11223344556677889900AABBCCDDEEFF\", \"lastLoginTime\": \"2025-04-01 08:30:00\"}," +
                    "{\"type\": 1, \"deviceName\": \"李四的iPad\", \"customCode\": \"IOS99887766554433221100FFEEDDCCBBAA\", \"lastLoginTime\": \"2025-04-02 20:15:00\"}],")
        }
        app.start().signIn("lisi", "Secret#5678", "tap:手机短信", "tap:发送验证码")
        // The SMS code is read from this test's own server, which is why the server object is
        // kept.
        return app.run("type:请输入6位验证码=${server.lastCode("13800000002")};tap:立即登录")
    }

    /**
     * Keeps the first 7 and the last 6 characters with eight asterisks between them, so a
     * 20-character id becomes 7 + 8 + 6 = 21 characters.
     */
    private fun AppDriver.thisDevice() = SPUtils.getInstance().getString("fingerprintId").let { it.take(7) + "********" + it.takeLast(6) }

    @Test
    fun fromMeListsOtherDevicesCopiesAndUnbinds() {
        val app = AppDriver()
        ownServer() // unbinding stays there
        app.start().signIn().run("tap:取消;tap:我的;tap:常用设备")
        assertTrue(app.texts().containsAll(listOf("当前登录", app.thisDevice(), "常用设备", "张三的电脑", "张三的iPhone")))
        assertFalse(app.texts().contains("提交"))
        app.step("hold:张三的电脑")
        // Holding a row copies that device's full, unmasked customCode to the clipboard.
        assertEquals("PC7F3A9C21D04E6B8812F0A7C3E5D9B1", ClipboardUtils.getText().toString())
        // the last row's 解绑
        app.run("tap:解绑;tap:取消")
        assertTrue(app.texts().contains("张三的iPhone"))
        app.run("tap:解绑;tap:确认")
        // Each 解绑 tap hits the last row, so the iPhone entry goes first and the computer next, and
        // only confirming removes a row.
        assertEquals(listOf("张三的电脑"), app.texts().filter { it.startsWith("张三的") })
        app.run("tap:解绑;tap:确认")
        // With every device unbound, the list shows its empty-state text.
        assertTrue(app.texts().contains("暂无数据"))
    }

    @Test
    fun registerAfterSecondCheckGetsAFingerprintFirstWhenNone() {
        val app = afterSecondCheck()
        assertTrue(app.top is CommonDeviceActivity)
        SPUtils.getInstance().remove("fingerprintPrimaryId")
        app.step("tap:提交")
        // Without fingerprintPrimaryId the submit is answered with the "device does not exist"
        // toast, and the app fetches a new fingerprint so the stored id is set again.
        assertEquals("设备不存在，请重新获取设备信息", app.newToast())
        assertTrue(SPUtils.getInstance().getString("fingerprintPrimaryId").isNotEmpty())
        // With the id restored the second submit goes through, and after 取消 MainActivity is on
        // top.
        app.run("tap:提交;tap:取消")
        assertTrue(app.top is MainActivity)
        // the list from Me leaves this device out of 常用设备: it shows once, as 当前登录
        app.run("tap:我的;tap:常用设备")
        assertTrue(app.texts().containsAll(listOf("李四的电脑", "李四的iPad")))
        assertEquals(1, app.texts().count { it == app.thisDevice() })
    }

    @Test
    fun afterSecondCheckOffersSubmitAndSkipFromMeNeither() {
        val app = afterSecondCheck()
        assertTrue(app.texts().containsAll(listOf("提交", "跳过", "李四的电脑", "李四的iPad")))
        app.run("tap:跳过;tap:取消")
        assertTrue(app.top is MainActivity)
        app.run("tap:我的;tap:常用设备")
        assertTrue(app.texts().containsAll(listOf("当前登录", "李四的电脑")))
        // Neither button appears when the list is reached from Me.
        assertFalse(app.texts().contains("提交") || app.texts().contains("跳过"))
    }
}
