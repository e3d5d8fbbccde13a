// Part of the plain stand-in of the company's CAS/IAM sign-in service (see CasServer), written in this project from
// the app's calls: RFC 6238 TOTP codes from a stored base32 secret (RFC 4648), as the app's OTP list asks for them.
package casstub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Totp {
    private Totp() {
    }

    /** Base32 (RFC 4648) to bytes; padding, spaces and case are ignored. Null when a character is not base32. */
    public static byte[] base32(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0, bits = 0;
        for (char c : text.toUpperCase(Locale.ROOT).replace("=", "").replace(" ", "").toCharArray()) {
            int v = c >= 'A' && c <= 'Z' ? c - 'A' : c >= '2' && c <= '7' ? c - '2' + 26 : -1;
            if (v < 0) return null;
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out.write((buffer >> (bits - 8)) & 0xff);
                bits -= 8;
            }
        }
        return out.toByteArray();
    }

    /** "SHA256"/"HmacSHA256" and the like to the JDK's Mac name; anything else is SHA1. */
    public static String macName(String algorithm) {
        String a = algorithm == null ? "" : algorithm.toLowerCase(Locale.ROOT);
        return a.contains("sha512") ? "HmacSHA512" : a.contains("sha256") ? "HmacSHA256" : "HmacSHA1";
    }

    /** The code for the time step that holds epochSeconds (T0 = 0), left-padded with zeros to digits. */
    public static String code(byte[] key, String algorithm, int digits, int period, long epochSeconds) {
        try {
            Mac mac = Mac.getInstance(macName(algorithm));
            mac.init(new SecretKeySpec(key, "RAW"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(epochSeconds / period).array());
            int o = h[h.length - 1] & 0xf;
            long bin = ((h[o] & 0x7fL) << 24) | ((h[o + 1] & 0xffL) << 16) | ((h[o + 2] & 0xffL) << 8) | (h[o + 3] & 0xffL);
            String s = Long.toString(bin % (long) Math.pow(10, digits));
            return "0".repeat(Math.max(0, digits - s.length())) + s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
