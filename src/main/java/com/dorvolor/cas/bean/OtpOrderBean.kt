/*
 * Pairs a nullable id with an orderNum that stays reassignable.
 */
package com.dorvolor.cas.bean

data class OtpOrderBean(
    val id: String?,
    var orderNum: String?
)
