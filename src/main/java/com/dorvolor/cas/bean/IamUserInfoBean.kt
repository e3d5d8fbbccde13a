package com.dorvolor.cas.bean

/**
 * <功能介绍>用户信息实体
 */
data class IamUserInfoBean(
    val authSystemCodes: String?,
    val authSystems: MutableList<AuthSystem>?,
    val birthday: String?,
    val category: String?,
    val employeeCode: String?,
    val entry: String?,
    val jobStatus: Int?,
    val loginid: String?,
    val mailbox: String?,
    val sex: String?,
    val stationCode: String?,
    val stationname: String?,
    val status: Int?,
    val superUserCode: String?,
    val superUserName: String?,
    val telphone: String?,
    val type: Int?,
    val userCode: String?,
    val userId: String?,
    val userName: String?,
    val workAddress: String?
)
