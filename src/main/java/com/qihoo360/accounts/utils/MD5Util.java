/*
 * Hashes a string to a fixed 32-character hex text, the same one for equal inputs.
 */
package com.qihoo360.accounts.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：UTF-8 字节的 32 位小写十六进制串（密码、请求签名都用它）
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * null 按空串计算，从不返回 null
     */
    public static String getMD5code(String text) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path signals a broken runtime rather
            // than bad input.
            throw new IllegalStateException(e);
        }
        // 16 digest bytes give 32 characters.
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The high nibble goes first, and the & 0xf masks off the sign extension of negative
            // bytes: byte 0xA5 gives "a5".
            out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[digest[i] & 0xf];
        }
        return new String(out);
    }
}
