package com.dorvolor.appbase.expand

import java.io.EOFException
import okio.Buffer

/**
 * True when the first code points of the buffer (at most 16, from at most 64 bytes) hold no
 * control characters other than whitespace; the buffer itself is not consumed.
 */
fun Buffer.isProbablyUtf8(): Boolean {
    try {
        val prefix = Buffer()
        copyTo(prefix, 0, size.coerceAtMost(64))
        for (i in 0 until 16) {
            if (prefix.exhausted()) break
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) return false
        }
        return true
    } catch (e: EOFException) {
        // a UTF-8 sequence cut off at the end
        return false
    }
}
