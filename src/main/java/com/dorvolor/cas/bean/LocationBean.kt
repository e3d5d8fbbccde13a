/*
 * Holds a point's longitude and latitude together with its location text.
 */
package com.dorvolor.cas.bean

data class LocationBean(
    val longitude: Double,
    val latitude: Double,
    val location: String
)
