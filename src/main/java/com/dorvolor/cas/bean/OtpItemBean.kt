/*
 * Carries one OTP entry as a data class with all properties nullable; orderNum, otpSystem, otpCode
 * and validity are var, so they can be reassigned after construction.
 */
package com.dorvolor.cas.bean

data class OtpItemBean(
    val addType: Int?,
    val createdBy: String?,
    val creationDate: String?,
    val deptList: List<Dept>?,
    val employeeCode: String?,
    val enableDelete: Int?,
    val groupName: String?,
    val id: String?,
    val lastUpdateDate: String?,
    val lastUpdatedBy: String?,
    val memo: String?,
    var orderNum: String?,
    val otpAccount: String?,
    val otpAlgorithm: String?,
    val otpDelay: Int?,
    val otpDigit: Int?,
    val otpInterval: Int?,
    val otpIssuser: String?,
    val otpSecret: String?,
    var otpSystem: String?,
    val otpSystemCode: String?,
    val otpSystemName: String?,
    val telphone: String?,
    val userCode: String?,
    val userName: String?,
    var otpCode: String?,
    var validity: Int?
) {
    /**
     * Fills each Int with 0, each String with empty text, and deptList with null.
     */
    constructor() : this(0, "", "", null, "", 0, "", "", "", "", "", "", "", "", 0, 0, 0, "","", "", "", "", "", "", "", "", 0)
}
