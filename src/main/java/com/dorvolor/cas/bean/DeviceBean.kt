/*
 * Holds one device record and maps its numeric type code to a display label and icon resource
 * through shared lookup tables.
 */
package com.dorvolor.cas.bean

import com.dorvolor.cas.R

data class DeviceBean(
    val id:String?,
    val type:Int?,
    val brand:String?,
    val model:String?,
    val lastLoginTime:String?,
    val customCode:String?,
    val deviceName:String?,
){
    companion object{
        // Device type codes: 0 = PC, 1 = iOS, 2 = Android, 3 = other
        private val  typeMap = mapOf(
                0 to "PC",
                1 to "iOS",
                2 to "Android",
                3 to "其他")

        /**
         * Codes 2 and 3 share the Android phone icon.
         */
        private val  iconMap = mapOf(
            0 to R.mipmap.icon_device_computer,
            1 to R.mipmap.icon_device_phone_ios,
            2 to R.mipmap.icon_device_phone_android,
            3 to R.mipmap.icon_device_phone_android)

        /**
         * Unmapped codes, such as 7, get the same label as code 3.
         */
        fun getTypeByCode(type:Int) = typeMap[type]?: "其他"
        /**
         * A null or unmapped code falls back to the Android phone icon.
         */
        fun getIconByCode(type:Int?) = iconMap[type]?: R.mipmap.icon_device_phone_android
    }
}
