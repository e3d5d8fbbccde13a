/*
 * Gathers stateless helpers used across the app: device identifiers and names, public IP lookup, a
 * persistent notification, opening web pages with a ticket, resend countdowns, masking device
 * codes, OTP issuer and algorithm mapping, and screen-capture protection. Several helpers read or
 * write shared preferences through SPUtils, so their results depend on values saved elsewhere
 * under the same enum keys. Most methods catch their own exceptions and fall back to an empty
 * string, zero or a default rather than throwing.
 */
package com.dorvolor.cas.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaDrm
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ShellUtils
import com.blankj.utilcode.util.TimeUtils
import com.dorvolor.appbase.BaseApplication
import com.dorvolor.appbase.utils.SimpleRequestUtils
import com.dorvolor.cas.R
import com.dorvolor.cas.bean.DeviceBean
import com.dorvolor.cas.ui.screen.log.LogActivity
import com.dorvolor.cas.ui.screen.web.WebActivity
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

object MyUitls {
    fun getSDStoragePath(): String {
        // Appends a fixed subfolder to the external storage root; the trailing slash lets callers
        // concatenate file names directly.
        return PathUtils.getExternalStoragePath() + "/qdm/"
    }

    fun getLocalFingerprintId(): String {
        return SPUtils.getInstance().getString(Enums.SpFieldNameEnum.fingerprintId.name)
    }

    /**
     * Builds a MediaDrm session for the UUID below, reads its device unique ID, and returns the
     * SHA-256 of it as 64 uppercase hex characters; any failure is logged and yields an empty
     * string.
     */
    fun getWidevineId(): String {
        // 获取DRM信息
        val widevineUuid = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
        var mediaDrm: MediaDrm? = null
        var widevineId = ""
        try {
            mediaDrm = MediaDrm(widevineUuid)
            val widevineIdBytes = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(widevineIdBytes)
            val sha256Hash = digest.digest()
            widevineId = bytesToHex(sha256Hash)
        } catch (e: Exception) {
            Log.e("getWidevineSN.WIDEVINE is not available", e.toString())
        } finally {
            // The session is freed in every path: close() from API 28 on, release() on older
            // versions; the safe call skips this when the constructor itself threw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) mediaDrm?.close() else mediaDrm?.release()
        }
        return widevineId
    }

    private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()
    /**
     * Each byte becomes two hex digits, high nibble first, so the output is always twice the input
     * length.
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masking with 0xFF undoes sign extension: byte -1 becomes 255, giving "FF" instead of
            // a negative index.
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = HEX_ARRAY[v ushr 4]
            hexChars[j * 2 + 1] = HEX_ARRAY[v and 0x0F]
        }
        return String(hexChars)
    }
    /**
     * Returns the first non-empty entry in list order, or an empty string when the list is empty
     * or holds only empty strings.
     */
    fun getValueFromList(list: List<String>): String{
        if (list.isNotEmpty()){
            for(item in list){
                if (item.isNotEmpty()){
                    return item
                }
            }
        }
        return ""
    }
    /**
     * Prefers Build.BRAND and falls back to the manufacturer reported by DeviceUtils only when the
     * brand is empty.
     */
    fun getBrand(): String {
        var brand = ""
        try {
            brand = Build.BRAND
            if (brand.isEmpty()) {
                brand = DeviceUtils.getManufacturer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            brand = Build.BRAND
        }
        return brand
    }

    /**
     * Prefers the user-visible Bluetooth name from secure settings, then DeviceUtils.getModel()
     * when that is empty; if the read throws, Build.MODEL is used.
     */
    fun getModel(): String {
        var model: String = ""
        try {
            model =
                Settings.Secure.getString(BaseApplication.context.contentResolver, "bluetooth_name")
            if (model.isEmpty()) {
                model = DeviceUtils.getModel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            model = Build.MODEL
        }
        return model
    }

    /**
     * 获取网络IP
     */
    fun getNetworkIP(onCallBack: ((ip: String) -> Unit)){
        // Two callbacks are passed: the first handles an HTTP response, the second runs a shell
        // lookup; onCallBack receives the address text in either case.
        SimpleRequestUtils.get("https://myip.ipip.net/",
            "",
            { code: Int, detail: String ->
                Log.e(Enums.LogTag.TAG.name, "getNetworkIP: ${code}, ${detail}")
                // Only a 200 response is parsed; other codes never invoke onCallBack from this
                // branch.
                if (200 == code){
                    try {
                        var p_start = detail.indexOf("IP")
                        var p_end = detail.indexOf("来自于")
                        // Skips the two-letter label plus one separator character, then trims, so
                        // the text up to the marker that follows the address is returned; a parse
                        // exception reports an empty string.
                        var ip = detail.subSequence((p_start+3), p_end).trim().toString()
                        onCallBack(ip)
                    }catch (e: Exception){
                        onCallBack("")
                    }
                }
            },
            {
                try {
                    // The shell result is used only when its success output is non-empty;
                    // otherwise, or on an exception, onCallBack is not called at all.
                    var result = ShellUtils.execCmd("curl cip.cc", false)
                    Log.e(Enums.LogTag.TAG.name, "getNetworkIP: ${result}")
                    if (!result.successMsg.isNullOrEmpty()){
                        var ret_msg = result.successMsg
                        var p_start = ret_msg.indexOf("IP")
                        var p_end = ret_msg.indexOf("地址")
                        // Here the offset is 4, skipping the label and a wider separator than in
                        // the HTTP branch.
                        var ip = ret_msg.subSequence((p_start+4), p_end).trim().toString()
                        onCallBack(ip)
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            },
            2, false)
    }

    fun createNotificationForNormal(activity: ComponentActivity){
        try {
            val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val channelId = "渠道id"
            val channelName = "渠道名称"

            // Channels exist only from Android 8.0; on older versions the builder's channel id is
            // ignored and no channel is created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
                channel.description = "描述"
                channel.setShowBadge(false)
                manager.createNotificationChannel(channel)
            }

            val intent = Intent(activity, LogActivity::class.java)
            // The PendingIntent opens the log screen; FLAG_IMMUTABLE is required on recent Android
            // versions when creating one.
            val pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE)

            val builder = NotificationCompat.Builder(activity, channelId)
                .setContentTitle("网络请求记录")
                .setContentText("查看网络请求详情信息")
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(activity.resources, R.mipmap.logo_big))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)

            // The fixed id makes repeated calls replace the same notification; with auto-cancel
            // off, tapping it leaves it in the shade.
            manager.notify(9001, builder.build())
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * 增加 ticket 参数并跳转 WebActivity 页面
     */
    fun goToWebActivity(goUrl: String, ticket: String, memo: String = ""){
        // URLs containing either of these host substrings are opened unchanged, without a ticket.
        if ((goUrl.indexOf("ht.portal.example") > -1) || (goUrl.indexOf("ht-qa.portal.example") > -1) ){
            goToWebActivity(goUrl)
        }else{
            var url = ""
            // For hash-routed URLs the query must sit before the fragment, e.g. "x/#/home" with
            // ticket T becomes "x/?ticket=T#/home".
            var index = goUrl.indexOf("/#/")
            if (index > -1){
                var left = goUrl.subSequence(0, (index+1)).toString()
                var right = goUrl.substring(index+1)
                url = "${left}?ticket=${ticket}${right}"
            }else{
                // Without a fragment route, the ticket joins an existing query with "&" or starts
                // one with "?".
                index = goUrl.indexOf("?")
                if (index > -1){
                    url = "${goUrl}&ticket=${ticket}"
                }else{
                    url = "${goUrl}?ticket=${ticket}"
                }
            }
            goToWebActivity(url)
        }
    }
    /**
     * Starts the web screen from the application context, passing the URL and the update-check
     * flag under the enum's name as extras.
     */
    fun goToWebActivity(goUrl: String, isNeedCheckUpdates: Boolean = true){
        val intent = Intent(BaseApplication.context, WebActivity::class.java)
        intent.putExtra("url", goUrl)
        intent.putExtra(Constants.FieldNameEnum.isNeedCheckUpdates.name, isNeedCheckUpdates)
        ActivityUtils.startActivity(intent)
    }

    /**
     * Returns the seconds left in a 60-second wait since the time stored under spKey, e.g. stored
     * 45 s ago gives 15; an empty key, elapsed wait or error gives 0.
     */
    fun getCountdownSeconds(spKey: String): Int{
        if (spKey.isNotEmpty()){
            try {
                val lastTime = SPUtils.getInstance().getLong(spKey)
                // The elapsed milliseconds are converted to whole seconds, so a 59.9 s gap counts
                // as 59 and still returns 1.
                val seconds = ConvertUtils.millis2TimeSpan(System.currentTimeMillis() - lastTime, TimeConstants.SEC)
                // 倒计时60秒后可重发
                if (seconds < 60){
                    return (60-seconds).toInt()
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
        return 0
    }

    /**
     * Type 0 returns the code unmasked; type 1 keeps the first 3 and last 6 characters, any other
     * type the first 7 and last 6, with eight asterisks between; a null or empty code gives an
     * empty string.
     */
    fun getCustomCodeByDeviceBean(bean: DeviceBean): String{
        var customCode = ""
        if (!bean.customCode.isNullOrEmpty()){
            customCode = bean.customCode ?: ""
            when(bean.type){
                // 我的终端
                0 -> {

                }
                // 服务器
                1 ->{
                    customCode = "${customCode.subSequence(0, 3)}********${customCode.substring((customCode.length-6), customCode.length)}"
                }
                // 网络设备
                else ->{
                    customCode = "${customCode.subSequence(0, 7)}********${customCode.substring((customCode.length-6), customCode.length)}"
                }
            }
        }
        return customCode
    }

    /**
     * 根据 TOPT issuser 字段获取显示图标
     */
    fun getOtpIcon(issuser: String): Int{
        // Matching is on lowercase substrings in a fixed order; an empty or unmatched issuer gets
        // the default icon.
        if (issuser.isNotEmpty()){
            var _issuser = issuser.lowercase()
            // The order matters: any issuer containing "cas" or "dorvolor" gets the CAS icon, even if
            // it also names another vendor.
            if ((_issuser.indexOf("cas") > -1) || (_issuser.indexOf("dorvolor") > -1)){
                return R.mipmap.otp_icon_cas
            }else if (_issuser.indexOf("aliyun") > -1){
                return R.mipmap.otp_icon_aly
            }else if (_issuser.indexOf("sangfor") > -1){
                return R.mipmap.otp_icon_sxf
            }else if (_issuser.indexOf("qianxin") > -1){
                return R.mipmap.otp_icon_qax
            }else if (_issuser.indexOf("cloudbility") > -1){
                return R.mipmap.otp_icon_cloudbility
            }else{
                return R.mipmap.otp_icon_default
            }
        }
        return R.mipmap.otp_icon_default
    }

    /**
     * 根据 TOPT algorithm 字段获取显示加密算法
     */
    fun getOtpAlgorithm(algorithm: String?): String{
        // Defaults to HmacSHA1 for null, empty or unrecognised input; otherwise the first matching
        // substring wins, e.g. "SHA256" lowercases to "sha256" and yields HmacSHA256.
        var alg = "HmacSHA1"
        if (!algorithm.isNullOrEmpty()){
            var _alg = algorithm.lowercase(Locale.getDefault())
            if (_alg.indexOf("sha1") > -1){
                alg = "HmacSHA1"
            }else if (_alg.indexOf("sha256") > -1){
                alg = "HmacSHA256"
            }else if (_alg.indexOf("sha512") > -1){
                alg = "HmacSHA512"
            }
        }
        return alg
    }

    /**
     * 根据 issuser 获取 OTP 系统名称
     */
    fun getOtpSystemNameByIssuser(issuser: String): String{
        // An empty issuer keeps the default name, while a non-empty issuer that matches no
        // substring gets the separate fallback label; the matching order mirrors getOtpIcon.
        var otpName = "统一认证"
        if (issuser.isNotEmpty()){
            var _issuser = issuser.lowercase()
            if ((_issuser.contains("cas"))){
                otpName = "统一认证"
            }else if (_issuser.contains("dorvolor")){
                otpName = "统一认证"
            }else if (_issuser.contains("aliyun")){
                otpName = "阿里云"
            }else if (_issuser.contains("sangfor")){
                otpName = "深信服"
            }else if (_issuser.contains("qianxin")){
                otpName = "奇安信"
            }else if (_issuser.contains("cloudbility")){
                otpName = "示例企业数据库运维审计"
            }else{
                otpName = "其它"
            }
        }
        return otpName
    }

    /**
     * 判断链接是否已编码
     */
    fun isUrlEncoded(url: String): Boolean{
        // Treats a string as encoded only when it has at least two '%' characters, so "a%20b" with
        // one escape returns false.
        if (url.isNotEmpty()){
            var count: Int = 0
            url.forEach {
                if (it == '%'){
                    count++
                }
            }
            if (count > 1){
                return true
            }
        }
        return false
    }

    /**
     * Adds or clears FLAG_SECURE on the current top activity's window, returning early when the
     * flag already has the wanted state.
     */
    fun setWindowSecure(isSecure: Boolean){
        if (isSecure){
            if ((ActivityUtils.getTopActivity().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) != 0) return
            ActivityUtils.getTopActivity().window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }else {
            if ((ActivityUtils.getTopActivity().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) == 0) return
            ActivityUtils.getTopActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Reports whether the stored screen-capture end time is still now or later; an expired value
     * is removed from preferences, and a missing value gives false.
     */
    fun hasSecureAuth(): Boolean{
        val oldTime = SPUtils.getInstance().getString(Enums.SpFieldNameEnum.screenCaptureValidTimeEnd.name)
        var hasAuth = false
        try {
            if (oldTime.isNotEmpty()){
                val oldTimeLong = TimeUtils.string2Millis(oldTime)
                if (oldTimeLong >= TimeUtils.getNowMills()){
                    hasAuth = true
                }else{
                    hasAuth = false
                }
                if (!hasAuth){
                    SPUtils.getInstance().remove(Enums.SpFieldNameEnum.screenCaptureValidTimeEnd.name)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return hasAuth
    }
}
