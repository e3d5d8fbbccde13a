/*
 * Describes an app release by code, name, version, memo, a list of File entries and a nullable Int
 * force-update flag, all nullable.
 */
package com.dorvolor.cas.bean

data class UpdatesBean(
    val appCode: String?,
    val appName: String?,
    val fileList: List<File>?,
    val forceUpdateFlag: Int?,
    val memo: String?,
    val version: String?
)
