/*
 * Holds a name and two Int icon values, one for each selection state.
 */
package com.dorvolor.cas.bean

data class HomeItem(
    val name: String="",
    val selectIcon: Int,
    val unSelectIcon: Int
)
