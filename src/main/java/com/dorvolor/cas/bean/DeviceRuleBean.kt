/*
 * Value holder for a rule code, its message and a log id.
 */
package com.dorvolor.cas.bean

data class DeviceRuleBean(
    val ruleCode: String = "",
    val ruleMsg: String = "",
    val logId: String = ""
)
