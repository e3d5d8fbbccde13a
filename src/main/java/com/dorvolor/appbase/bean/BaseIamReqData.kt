package com.dorvolor.appbase.bean

/**
 * The IAM response envelope: code "200"/"201" is success, message is shown on failure. Every field
 * has a default, so Gson builds it through the no-argument constructor and missing keys keep them.
 */
data class BaseIamReqData<T>(
    val code: String = "",
    val message: String = "",
    val data: T? = null
)
