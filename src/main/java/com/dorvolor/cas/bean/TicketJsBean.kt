/*
 * Pairs a service string with a type string, both defaulting to empty.
 */
package com.dorvolor.cas.bean

data class TicketJsBean(
    val service: String = "",
    val type: String = ""
)
