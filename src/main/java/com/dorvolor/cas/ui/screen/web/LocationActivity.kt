/*
 * Gets the device position on this screen in two separate ways: the platform LocationManager and
 * the AMap SDK. On create it logs the enabled providers and asks for coarse and fine location
 * through PermissionUtil. With permission it reads each provider's last known fix and keeps the
 * one with the smallest accuracy radius; if there is none, it registers the shared
 * locationListener, which records the first update and then unregisters. A second request through
 * PermissionUtils starts a one-shot AMap fix when every permission is granted. Results go only to
 * the log and to the locationInfo buffer, which nothing in this class displays.
 */
package com.dorvolor.cas.ui.screen.web

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.PermissionUtils
import com.dorvolor.appbase.BaseApplication
import com.dorvolor.cas.R
import com.dorvolor.cas.utils.CoordinateUtils
import com.dorvolor.cas.utils.PermissionUtil

class LocationActivity:AppCompatActivity() {
    companion object{
       const val  TAG = "ceshi"
        /**
         * The request codes route permission results in onRequestPermissionsResult: 1 reruns
         * getLocationInfo, and 2 starts locationMonitor() on both GPS and network.
         */
        const val LOCATION_REQUEST_CODE = 1
        const val LISTENER_REQUEST_CODE = 2
    }
    //LocationManager 是系统位置服务管理的总类，它提供了获取位置更新、地理编码、地理栅栏(是虚拟的地理边界。以目标为中心设置半径，形成一个圆形工作区域。当手机进入或者离开这个工作区域时会被感知到，系统可以提供警报。)等关键方法，
    // 并且可以用getSystemService(Context.LOCATION_SERVICE)方法访问位置服务
    private lateinit var locationManager: LocationManager
    /**
     * The same pair of permissions is requested under both request codes.
     */
    private val permissionList = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_scan)

        //获取LocationManager
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //打印当前使用的支持的获取经纬度的方式
        val sb=java.lang.StringBuilder()
        // getProviders(true) lists only enabled providers; with none, sb stays empty and only the
        // log line below is written.
        val providers = locationManager.getProviders(true)
        if (providers.size>0){
            providers.forEach {
                sb.append("$it\t")
            }
            // locationInfo is initialised when the activity is constructed, so appending here
            // works even though it is declared further down.
            locationInfo.append("支持的获取经纬度的方式有:$sb").append("\n")
        }
        Log.i(TAG, "支持的获取经纬度的方式有: $sb")
        // When this returns false, the last-known lookup is left to onRequestPermissionsResult
        // under LOCATION_REQUEST_CODE.
        val havePermission = PermissionUtil.requestPermission(LOCATION_REQUEST_CODE,
            permissionList.toList(), this)
        //获取当前所有的位置并选择精度最高的打印出来
        if (havePermission) {getLocationInfo() }
        // This is a second request, separate from the one above; its callback starts AMap only
        // when all permissions are granted and otherwise just logs the lists.
        PermissionUtils.permissionGroup(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .callback { isAllGranted, granted, deniedForever, denied ->
                if (isAllGranted){
                    startLocationByAmap()
                }
                Log.e(TAG, "onCreate() called with: isAllGranted = $isAllGranted, granted = $granted, deniedForever = $deniedForever, denied = $denied",)
            }
            .request()

    }

    /**
     * 检测定位服务（GPS或网络定位）是否打开
     *
     * @return GPS或网络定位任一可用时返回true
     */
    private fun isLocationServiceOpen(): Boolean {
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Either provider is enough; for example, GPS off and network on gives true.
        return gps || network
    }

    private fun startLocationByAmap() {
        val context = this
        // Both privacy flags are set to true before any client is built; the try block below
        // catches a constructor failure.
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)

        try {
            val client = AMapLocationClient(BaseApplication.context)
            val option = AMapLocationClientOption()
            // -------------- 使用建议开始 ----------------
            // 用于签到场景，可以很方便的获取一次准确的定位结果
            option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
            // High accuracy together with isOnceLocation means the listener is expected to receive
            // a single result.
            option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            option.isOnceLocation = true
            // -------------- 使用建议结束 ----------------
//设置是否返回地址信息（默认返回地址信息）
            option.isNeedAddress = false
            // A null location is ignored and leaves the client running; any non-null result,
            // success or error, stops and destroys it.
            client.setLocationListener(AMapLocationListener { location: AMapLocation? ->
                if (null != location) {
                    if (location.errorCode == 0) {
                        //解析定位结果
                        Log.e(TAG, "startLocationByAmap: ${location.longitude}  ${location.latitude}")
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:" + location.errorCode + ", errInfo:" + location.errorInfo)
                    }
                    // errorCode 0 means success. Either way the one-shot result ends the AMap
                    // session, so the client is stopped and released.
                    client.stopLocation()
                    client.onDestroy()
                }

            })
            client.setLocationOption(option)
            // Stopping before starting means each start begins from a stopped client, after the
            // option has been applied.
            client.stopLocation()
            client.startLocation()
        } catch (e: Exception) {
            // Any failure while creating or starting the client is only printed; there is no
            // fallback to LocationManager here.
            e.printStackTrace()
        }
    }


    /**
     * 获取经纬度信息
     *
     */
    private val locationInfo=StringBuilder()
    /**
     * The best fix is chosen by accuracy radius: with gps at 20 and network at 35, the gps fix is
     * kept and logged.
     */
    fun getLocationInfo() {
        if (isLocationServiceOpen()) {
            val providers = locationManager.getProviders(true)
            //筛选出当前可用的定位模式
            var location :Location?=null
            providers.forEach {
                val temp = locationManager.getLastKnownLocation(it)
                //将可用的定位模式记录到StringBuilder中
                if (temp!=null){
                    Log.i(TAG, "$it 精度为：" + temp.accuracy)
                    locationInfo.append("$it 精度为：" + temp.accuracy).append(" \n")
                    //通过Accuracy的特性，判断当前哪种定位方式获取的位置更精准，优先返回较为精准的位置信息
                    if (location==null || (temp.accuracy<location!!.accuracy)){
                        location=temp
                    }
                }
                if (temp==null){
                    Log.i(TAG, "$it 获取到的位置为null")
                    locationInfo.append("$it 获取到的位置为null").append(" \n")
                }
            }
            //通过上一步，拿到了一个较为准确的位置信息，将经纬度等信息打印出来
            if (location!=null){
                // Only the log receives the converted pair; locationInfo gets the raw longitude
                // and latitude.
                val coor = CoordinateUtils.wgs84ToGcj02(location!!.longitude, location!!.latitude)
                Log.e(TAG, "getLocationInfo: ${coor[0]}   ${coor[1]}", )
                Log.i(TAG, "精度最高的获取方式：" + location!!.provider + " 经度：" + location!!.longitude + "  纬度：" + location!!.latitude)
                locationInfo.append("精度最高的获取方式：" + location!!.provider + " 经度：" + location!!.longitude + "  纬度：" + location!!.latitude).append(" \n")
            }
            //如果手机刚开机的时候,当前非定位模式，拿到的经纬度是空的，我们需要通过请求一次当前位置信息的方式，将当前位置信息更新一下
            if (location==null){
                // Every enabled provider is registered with the same listener, so the first update
                // from any of them removes all the registrations.
                locationManager.getProviders(true).forEach {
                    locationMonitor(it)
                }
                Log.i(TAG, "getLocationInfo: 获取到的经纬度均为空，已开启连续定位监听")
                locationInfo.append("getLocationInfo: 获取到的经纬度均为空，已开启连续定位监听").append(" \n")
            }
        } else {//否则提醒用户开启定位服务
            // Reached when both GPS and network are disabled; nothing is retried afterwards.
            Toast.makeText(this, "请跳转到系统设置中打开定位服务", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * 连续定位监听
     */
    fun locationMonitor() {
        // This version registers GPS and network without checking whether they are enabled; it
        // runs from the result for LISTENER_REQUEST_CODE.
        val havePermission = PermissionUtil.requestPermission(LISTENER_REQUEST_CODE,
            permissionList.toList(),this@LocationActivity)
        //申请到权限，获取到当前位置的经纬度信息
        if (havePermission) {
            // 如果手机刚开机的时候,当前非定位模式，拿到的经纬度是空的，我们需要通过请求一次当前位置信息的方式，将当前位置信息更新一下
            //GPS_PROVIDER
            locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 3000, 0f,locationListener)
            //NETWORK_PROVIDER
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0f,locationListener)
        }
    }
    /**
     * 连续定位监听
     */
    fun locationMonitor(provider :String) {
        // Each call checks permission again; a false result means the later callback runs the
        // no-argument version on both providers instead of this provider.
        val havePermission = PermissionUtil.requestPermission(LISTENER_REQUEST_CODE,
            permissionList.toList(),this@LocationActivity)
        //申请到权限，获取到当前位置的经纬度信息
        if (havePermission) {
            // 如果手机刚开机的时候,当前非定位模式，拿到的经纬度是空的，我们需要通过请求一次当前位置信息的方式，将当前位置信息更新一下
            Log.i(TAG, "locationMonitor: 开启了连续定位$provider")
            // A minimum interval of 3000 ms and a distance of 0 means updates are not filtered by
            // distance.
            locationManager.requestLocationUpdates( provider, 3000, 0f,locationListener)
        }
    }
    /**
     * A single shared instance, so one removeUpdates on it cancels the registrations of every
     * provider.
     */
    private var locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            Log.i(TAG, "onLocationChanged: 经纬度发生变化")
            updateToNewLocation(location)
        }

        override fun onProviderDisabled(provider: String) {
            // Disabling any registered provider ends all listening through
            // updateToNewLocation(null), even if other providers are still enabled.
            updateToNewLocation(null)
            Log.i(TAG, "onProviderDisabled: ")
        }

        override fun onProviderEnabled(provider: String) { Log.i(TAG, "onProviderEnabled: ") }
    }

    /**
     * 更新定位的经纬度信息，记录到日志和locationInfo中
     */
    fun updateToNewLocation(location: Location?) {
        // A null location is only logged, but both paths fall through to removeUpdates below.
        if (location != null) {
            val latitude = location.latitude.toString()
            val longitude = location.longitude.toString()
            Log.i(TAG, "updateToNewLocation: 经度为：$longitude")
            Log.i(TAG, "updateToNewLocation: 纬度为：$latitude")
            locationInfo.append("updateToNewLocation经度为：$longitude" + "  纬度为：" + latitude + "\n")
        } else {
            Log.i(TAG, "updateToNewLocation: location为空")

        }
        //获得一个位置后，就关闭位置监听
        locationManager.removeUpdates(locationListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A listener still waiting for its first update goes with the screen.
        locationManager.removeUpdates(locationListener)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Request codes other than the two below are ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            LOCATION_REQUEST_CODE ->{
                // PermissionUtil.verifyResult decides success from grantResults; a denial only
                // shows a toast and leaves location unset.
                val granted = PermissionUtil.verifyResult(grantResults, this@LocationActivity)
                if (granted) {
                    getLocationInfo()
                }else{
                    Toast.makeText(this, "没有权限", Toast.LENGTH_SHORT).show()
                }
            }
            LISTENER_REQUEST_CODE ->{
                val granted = PermissionUtil.verifyResult(grantResults, this@LocationActivity)
                if (granted) {
                    locationMonitor()
                }else{
                    Toast.makeText(this, "没有权限", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
