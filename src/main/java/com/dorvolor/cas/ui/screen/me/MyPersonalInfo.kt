/*
 * A label and value pair, either of which may be null.
 */
package com.dorvolor.cas.ui.screen.me

data class MyPersonalInfo(
    val label: String?,
    val value: String?,
)
