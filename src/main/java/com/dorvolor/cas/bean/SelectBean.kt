/*
 * Holds a label, a value and a selection flag, each with a default, so it can be constructed with
 * no arguments.
 */
package com.dorvolor.cas.bean

data class SelectBean(
    val label: String? = "",
    val value: String? = "",
    val isSelect: Boolean = false
)
