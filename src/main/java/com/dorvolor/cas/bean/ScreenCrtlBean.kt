/*
 * Groups a nullable list of ScreenAuthItem entries under a nullable userCode.
 */
package com.dorvolor.cas.bean

data class ScreenCrtlBean(
    val screenAuthItems: List<ScreenAuthItem>?,
    val userCode: String?
)
