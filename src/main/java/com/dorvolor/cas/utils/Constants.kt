package com.dorvolor.cas.utils

/**
 * Names used through .name: an entry's name is the intent extra itself (WebActivity reads it).
 */
object Constants {
    enum class FieldNameEnum { isNeedCheckUpdates }
}
