package com.dorvolor.cas.utils

/**
 * Names used through .name: an entry's name is the stored key or tag itself.
 */
object Enums {
    enum class SpFieldNameEnum { fingerprintId, screenCaptureValidTimeEnd }

    enum class LogTag { TAG }
}
