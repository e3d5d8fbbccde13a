/*
 * Records one request and its response, with time, code, header text and an open flag.
 */
package com.dorvolor.appbase.bean

data class FetchBean(
    val time: Long = 0,
    val url: String = "",
    val method: String = "",
    val payload: String = "",
    val response: String = "",
    val code: String = "",
    val header: String = "",
    val isOpen: Boolean = false
)
