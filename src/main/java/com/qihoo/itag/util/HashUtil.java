/*
 * Computes MD5 digests. hash hands strings to the account library, and getFileMd5 streams a file's
 * bytes through MessageDigest and returns lowercase hex.
 */
package com.qihoo.itag.util;

import com.qihoo360.accounts.utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

    /**
     * 字符串的 MD5（小写十六进制）。
     */
    public static String hash(String s) {
        return MD5Util.getMD5code(s);
    }

    /**
     * 文件内容的 MD5（小写十六进制），与服务器下发的 md5 比较。
     */
    public static String getFileMd5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so that callers deal with a single checked exception type.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            // Reads in 8 KB chunks, so a large file is never held in memory all at once.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte becomes two zero-padded hex digits, so 0x0a gives "0a" and a 16-byte
            // digest gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
