/*
 * Groups authorized systems under a system type and its name; the companion maps type codes to
 * category labels.
 */
package com.dorvolor.cas.bean

data class MenuBean(
    val systemType: Int?,
    val systemTypeName: String?,
    val authSystems: List<AuthSystem>?
) {

    companion object {
        private val nameMap = mapOf(1 to "运营", 2 to "仓储", 3 to "办公", 4 to "数据")

        fun getTypeByCode(systemType: Int): String {
            if (nameMap.containsKey(systemType)) {
                return nameMap[systemType]!!
            }
            // Codes without an entry, such as 0 or 5, return 全部.
            return "全部"
        }
    }


}
