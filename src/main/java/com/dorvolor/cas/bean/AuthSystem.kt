/*
 * Holds one system's settings as an immutable value; every field except isSelect is nullable and
 * defaults to 0 or an empty string.
 */
package com.dorvolor.cas.bean

/**
 * As a data class, equality and copy cover all eighteen fields, isSelect included.
 */
data class AuthSystem(
    val casEnable: Int? = 0,
    val downloadPath: String? = "",
    val logoPath: String? = "",
    val memo: String? = "",
    val mobileUrl: String? = "",
    val order: Int? = 0,
    val skey: String? = "",
    val status: Int? = 0,
    val systemCode: String? = "",
    val systemDesc: String? = "",
    val systemId: String? = "",
    val systemManagers: String? = "",
    val systemName: String? = "",
    val systemType: Int? = 0,
    val systemUrl: String? = "",
    val type: Int? = 0,
    val visible: Int? = 0,
    val isSelect: Boolean = false,
)
