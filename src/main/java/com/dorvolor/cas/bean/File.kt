/*
 * Immutable record of a file's download URL, name and id, each of which may be null.
 */
package com.dorvolor.cas.bean

data class File(
    val downloadUrl: String?,
    val fileName: String?,
    val id: String?
)
