/*
 * Wraps a response payload with its message, code and success flag.
 */
package com.dorvolor.appbase.bean

class BaseReqData<T> {
    var data: T? = null
        private set
    val message : String = ""
    val code : String = ""

    var success: Boolean = false
        private set

}
