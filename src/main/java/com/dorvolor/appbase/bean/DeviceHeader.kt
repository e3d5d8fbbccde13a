/*
 * Carries device and user details, defaulting the type to android and the version to the installed
 * app's version name.
 */
package com.dorvolor.appbase.bean

import com.blankj.utilcode.util.AppUtils

data class DeviceHeader(
    val userName: String = "",
    val deviceID: String = "",
    val macAddress: String = "",
    val machineCode: String = "",
    val userCode: String = "",
    val deviceType: String = "android",
    val ip: String = "",
    val appVersion: String = AppUtils.getAppVersionName()
)
