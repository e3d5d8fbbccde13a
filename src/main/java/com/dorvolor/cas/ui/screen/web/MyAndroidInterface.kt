/*
 * Connects a web page in an AgentWeb view to native features: the page calls the
 * @JavascriptInterface methods to scan a QR code, get a one-shot AMap location, fetch a ticket or
 * close the screen. Results go back to the page by calling the JavaScript functions getLocation
 * and ticketResults through jsAccessEntrace, always from the UI thread, because bridge calls
 * arrive on a WebView background thread. Scan results return to the activity through
 * onActivityResult. The ticket request depends on tgt, device identity and userAgentString values
 * that other code has stored in SPUtils.
 */
package com.dorvolor.cas.ui.screen.web

import android.Manifest
import android.util.Log
import android.webkit.JavascriptInterface
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.just.agentweb.AgentWeb
import com.dorvolor.appbase.BaseApplication
import com.dorvolor.appbase.bean.DeviceHeader
import com.dorvolor.appbase.utils.SimpleRequestUtils
import com.dorvolor.cas.bean.LocationBean
import com.dorvolor.cas.bean.TicketJsBean
import com.dorvolor.cas.ui.screen.scan.QRCodeScanActivity
import com.dorvolor.cas.utils.PermissionUtil

/**
 * Holds the hosting WebActivity for UI-thread posting and finishing, and the AgentWeb for calling
 * back into the page.
 */
class MyAndroidInterface(private var activity:WebActivity,private var agentWeb:AgentWeb) {
    @JavascriptInterface
    fun clickScan() {
        // The scan activity is launched from the block passed to getCameraLocal. The top activity
        // receives the result under WebActivity.SCAN_RESULT, so it must handle that request code
        // in onActivityResult.
        PermissionUtil.getCameraLocal(activity) {
            ActivityUtils.startActivityForResult(
                ActivityUtils.getTopActivity(),
                QRCodeScanActivity::class.java,
                WebActivity.SCAN_RESULT
            )
        }
    }
    @JavascriptInterface
    fun clickPosition(obj:String) {
        // The permission request and its callback run on the UI thread, not on the bridge thread
        // that invoked this method.
        activity.runOnUiThread {
            PermissionUtils.permissionGroup(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION).callback { isAllGranted, granted, deniedForever, denied ->
                if (isAllGranted) {
                    //允許權限
                    startLocationByAmap()
                } else {
                    //拒絕權限
                    ToastUtils.showLong("请开启定位权限")
                }
                Log.e("TAG", "onCreate() called with: isAllGranted = $isAllGranted, granted = $granted, deniedForever = $deniedForever, denied = $denied")
            }.request()
        }
    }
    @JavascriptInterface
    fun clickPosition() {
        // Behaves the same as the one-argument overload.
        activity.runOnUiThread {
            PermissionUtils.permissionGroup(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION).callback { isAllGranted, granted, deniedForever, denied ->
                if (isAllGranted) {
                    //允許權限
                    startLocationByAmap()
                } else {
                    //拒絕權限
                    ToastUtils.showLong("请开启定位权限")
                }
                Log.e("TAG", "onCreate() called with: isAllGranted = $isAllGranted, granted = $granted, deniedForever = $deniedForever, denied = $denied")
            }.request()
        }
    }
    /**
     * The two privacy calls come before the client is built because the AMap client constructor
     * checks privacy consent. If they are missing, construction fails into the catch below.
     */
    private fun startLocationByAmap(){
        var mLocationClient:AMapLocationClient
        // 隐私权声明
        AMapLocationClient.updatePrivacyShow(activity, true, true);

// 隐私权声明
        AMapLocationClient.updatePrivacyAgree(activity, true);
        try {
            // Each call creates a new client, and its listener stops and destroys that client
            // after the first result, whether success or error.
            mLocationClient = AMapLocationClient(BaseApplication.context)
            //初始化定位参数
            val mLocationOption = AMapLocationClientOption()
            //设置定位监听
            mLocationClient.setLocationListener { amapLocation ->
                if (amapLocation != null) {
                    // Error code 0 is success. Any other code is logged and shown to the user, and
                    // the page gets no getLocation call in that case.
                    if (amapLocation.errorCode == 0) {
                        Log.e("TAG", "startLocationByAmap: $amapLocation")
                        //定位成功，单次定位后释放客户端
                        mLocationClient.stopLocation()
                        mLocationClient.onDestroy()
                        activity.runOnUiThread {
                            // The address is the province, city, district, street and number
                            // joined with no separators. For example, "A", "B", "C" gives "ABC".
                            agentWeb.jsAccessEntrace?.quickCallJs(
                                "getLocation",
                                GsonUtils.toJson(LocationBean(amapLocation.longitude, amapLocation.latitude,"${amapLocation.province}${amapLocation.city}${amapLocation.district}${amapLocation.street}${amapLocation.streetNum}"))
                            )
                        }
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        Log.e(
                            "AmapError",
                            "location Error, ErrCode:"
                                    + amapLocation.errorCode + ", errInfo:"
                                    + amapLocation.errorInfo
                        )
                        // The code and info are joined with no separator. For example, code 12 and
                        // info "x" shows "定位失败12x".
                        ToastUtils.showLong("定位失败" + amapLocation.errorCode + amapLocation.errorInfo)
                        //定位失败也结束单次定位，释放客户端
                        mLocationClient.stopLocation()
                        mLocationClient.onDestroy()
                    }
                }
            }
            //设置定位场景
            mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
            //设置定位模式
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置是否返回地址信息
            mLocationOption.isNeedAddress = true
            // Asks for a single fix, which matches the listener releasing the client after one
            // result.
            mLocationOption.isOnceLocation = true
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption)
            mLocationClient.stopLocation()
            // The fix arrives asynchronously through the listener set above.
            mLocationClient.startLocation()
        } catch (e: Exception) {
            // A failure here is only printed, so the page gets neither a callback nor a toast.
            e.printStackTrace()
        }
    }
    @JavascriptInterface
    fun getTicket(str: String) {
        Log.e("TAG", "getTicket: $str")

        try {
            // A null result is ignored silently. Malformed JSON throws and is reported by the
            // catch below.
            val  bean : TicketJsBean? = GsonUtils.fromJson(str, TicketJsBean::class.java)
            if (bean != null) {
                if (bean.service.isNullOrEmpty()){
                    ToastUtils.showLong("service数据不能为空")
                }else{
                    getTicket(bean.service, bean.type)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("解析出错，请稍后再试")
        }
    }
    @JavascriptInterface
    fun getTicket(service: String,type:String = "UA") {
        val replaceAll = RegexUtils.getReplaceAll(service, "\"", "")
        // The path ends with the stored tgt. The body carries service, and the "device" header
        // carries the stored identity plus the MAC and IPv4 address.
        SimpleRequestUtils.post("/v1/tickets/${SPUtils.getInstance().getString("tgt")}",
            null,
            mapOf("service" to replaceAll),
            mapOf("device" to GsonUtils.toJson(
                DeviceHeader(
                    SPUtils.getInstance().getString("employeeCode"),
                    SPUtils.getInstance().getString("fingerprintId"),
                    DeviceUtils.getMacAddress(),
                    "",
                    SPUtils.getInstance().getString("iamUserId"),
                    "android", ip = NetworkUtils.getIPAddress(true)
                )
            )),{ code, resStr ->
                if(SimpleRequestUtils.isSuccessByCode(code)){
                    activity.runOnUiThread {
                        agentWeb.jsAccessEntrace?.quickCallJs("ticketResults", resStr)
                        // The user agent is rebuilt from the stored base each time, so repeated
                        // tickets replace the previous one rather than piling up.
                        if (type == "UA") {
                            agentWeb.agentWebSettings?.webSettings?.userAgentString =
                                SPUtils.getInstance().getString("userAgentString") + "ticket=" + resStr
                        }
                    }
                }else{
                    // On failure, only a toast appears and ticketResults is not called.
                    ToastUtils.showLong("获取Ticket失败，${resStr}")
                }
            })
    }
    @JavascriptInterface
    fun goback(){
        // Closes the WebActivity hosting the page.
        activity.finish()
    }
}
