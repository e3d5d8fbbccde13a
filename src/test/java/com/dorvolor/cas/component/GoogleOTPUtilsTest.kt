package com.dorvolor.cas.component

import com.dorvolor.cas.utils.GoogleOTPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** GoogleOTPUtils reads the clock itself, so it is checked against RFC 6238's SHA1 vectors through a reference
 * that gives those vectors for the RFC's times and is then asked for the current time. */
class GoogleOTPUtilsTest {
    private val key = "12345678901234567890".toByteArray()
    private val secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ" // the key in base32

    private fun rfc6238(seconds: Long): String {
        val hash = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key, "HmacSHA1")) }
            .doFinal(ByteBuffer.allocate(8).putLong(seconds / 30).array())
        val code = ByteBuffer.wrap(hash, hash.last().toInt() and 15, 4).int and 0x7fffffff
        return "%08d".format(code % 100000000)
    }

    private fun now() = System.currentTimeMillis() / 1000

    @Test
    fun givesAndChecksTheRfc6238Code() {
        val vectors = mapOf(59L to "94287082", 1111111109L to "07081804", 1111111111L to "14050471",
            1234567890L to "89005924", 2000000000L to "69279037", 20000000000L to "65353130")
        vectors.forEach { (time, code) -> assertEquals(code, rfc6238(time)) }
        val before = rfc6238(now())
        val code = GoogleOTPUtils.generateTOTP(secret)
        assertTrue(code, code in setOf(before.takeLast(6), rfc6238(now()).takeLast(6)))
        assertTrue(GoogleOTPUtils.verifyTOTP(secret, rfc6238(now()).takeLast(6), 1))
        assertTrue(GoogleOTPUtils.verifyTOTP(secret, rfc6238(now() - 30).takeLast(6), 1))
        assertFalse(GoogleOTPUtils.verifyTOTP(secret, rfc6238(now() - 90).takeLast(6), 1))
    }
}
