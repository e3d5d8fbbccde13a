/*
 * Holds one department record as an immutable value, with nullable fields defaulting to empty
 * strings or 0.
 */
package com.dorvolor.cas.bean

data class Dept(
        val costCenterCode:String?="",
        val costCenterName:String?="",
        val createdBy:String?="",
        val deptCode:String?="",
        val deptNamePath:String?="",
        val mainFlag:Int? = 0,
)
