/*
 * Joins the list into one string, appending a newline after every element including the last; null
 * or empty gives an empty string.
 */
package com.dorvolor.appbase.expand

/**
 * 拼接集合元素，每一行以"\n"隔开
 */
fun List<String>?.splitData(): String {
    val buffer = StringBuffer()
    if (!this.isNullOrEmpty()) {
        val size = this.size
        for (i in 0 until size) {
            buffer.append(this[i] + "\n")
        }
    }
    return buffer.toString()
}
