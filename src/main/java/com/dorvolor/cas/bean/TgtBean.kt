/*
 * Carries user attributes tied to a tgtId. Every field except tgtId is a nullable list of strings.
 */
package com.dorvolor.cas.bean

/**
 * Every property is nullable but has no default, so callers must pass each one, possibly as null.
 */
data class TgtBean(
    val deptCode: List<String>?,
    val employeeCode: List<String>?,
    val initPassword: List<String>?,
    val lastPswDate: List<String>?,
    val lockDeadline: List<String>?,
    val mailBox: List<String>?,
    val namePinyin: List<String>?,
    val superUserCode: List<String>?,
    val telphone: List<String>?,
    val tgtId: String?,
    val userAutoId: List<String>?,
    val userCode: List<String>?,
    val userName: List<String>?,
    val userStatus: List<String>?,
    val userType: List<String>?
)
