/*
 * Holds a nullable type code and a validity end time kept as text.
 */
package com.dorvolor.cas.bean

data class ScreenAuthItem(
    val type: Int?,
    val validTimeEnd: String?
)
