/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders its leading bits as a decimal
 * string.
 */
package cn.com.cyroza.admin.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Util {

    private MD5Util() {
    }

    /**
     * 字符串的MD5摘要, 取前8个字节为非负的十进制数(可作为long类型的id)
     */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // The digest is read as a positive 128-bit number and shifted right by 65, which
            // leaves its top 63 bits; these always fit a non-negative long.
            return String.valueOf(new BigInteger(1, digest).shiftRight(65).longValue());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected; the exception
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
