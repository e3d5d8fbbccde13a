/*
 * Produces time-based six-digit one-time codes from a Base32 shared secret. generateTOTP computes
 * the code for the current 30-second window, and verifyTOTP accepts a code matching any window
 * within a given distance of now. Both encode the window number as an 8-byte counter, sign it with
 * HMACSHA1 and truncate the hash the same way. Failures are printed and become an empty string or
 * false.
 */
package com.dorvolor.cas.utils;

import java.nio.ByteBuffer;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;

public class GoogleOTPUtils {


    public static String generateTOTP(String secret) {
        try {

            // Milliseconds become seconds, then 30-second steps: at 1,000,000 ms this is 1000 s
            // and window 33. The code changes each time this number does.
            long timeWindow = new Date().getTime() / 1000L / 30L;
            byte[] key = new Base32().decode(secret);
            byte[] time = new byte[8];
            ByteBuffer buffer = ByteBuffer.allocate(8);
            // ByteBuffer writes big-endian, so the counter's most significant byte lands first in
            // time.
            buffer.putLong(timeWindow);
            System.arraycopy(buffer.array(), 0, time, 0, 8);
            byte[] hash = HMACSHA1(key, time);

            // The low nibble of the last hash byte picks where to read. HMAC-SHA1 gives 20 bytes
            // and the offset is at most 15, so bytes offset to offset+3 always fit. Example: a
            // last byte of 0x5A gives offset 10, reading bytes 10 to 13.
            int offset = hash[hash.length - 1] & 0x0F;
            int binary = 0;
            for (int i = 0; i < 4; i++) {
                binary <<= 8;
                binary |= (hash[offset + i] & 0xFF);
            }
            // Masking the top bit keeps the value non-negative before taking the last six decimal
            // digits; %06d pads, for example, 4321 to "004321".
            int otp = (binary & 0x7FFFFFFF) % 1000000;
            return String.format("%06d", otp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static boolean verifyTOTP(String secret, String totp, int window) {
        try {
            long timeWindow = new Date().getTime() / 1000L / 30L;
            byte[] key = new Base32().decode(secret);
            // With window 1 this checks the previous, current and next steps (2*window+1 codes).
            // With window 0 it checks only the current step, and a negative window checks none and
            // returns false.
            for (int i = -window; i <= window; i++) {
                byte[] time = new byte[8];
                ByteBuffer buffer = ByteBuffer.allocate(8);
                buffer.putLong(i + timeWindow);
                System.arraycopy(buffer.array(), 0, time, 0, 8);
                byte[] hash = HMACSHA1(key, time);

                int offset = hash[hash.length - 1] & 0x0F;
                int binary = 0;
                for (int j = 0; j < 4; j++) {
                    binary <<= 8;
                    binary |= (hash[offset + j] & 0xFF);
                }
                int otp = (binary & 0x7FFFFFFF) % 1000000;
                if (String.format("%06d", otp).equals(totp)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null on failure. The callers then throw on hash.length, which their catch turns into
     * an empty string or false.
     */
    private static byte[] HMACSHA1(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec signingKey = new SecretKeySpec(key, "RAW");
            mac.init(signingKey);
            return mac.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
