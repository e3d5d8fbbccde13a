/*
 * Immutable record of one device's identity, version and status fields. Every property is
 * nullable, so callers must handle absent values.
 */
package com.dorvolor.cas.bean

data class IamDeviceInfoBean(
    val appVersion: String?,
    val brand: String?,
    val customCode: String?,
    val deviceInfo: String?,
    val deviceName: String?,
    val deviceStatus: Int?,
    val deviceUuid: String?,
    val enable: Int?,
    val id: String?,
    val idfa: String?,
    val imei: String?,
    val memo: String?,
    val model: String?,
    val often: Int?,
    val systemVersion: String?,
    val type: Int?
)
