/*
 * Gives a two-way string transform: encryptDES and decryptDES both build their Cipher through
 * cipher(), so a value encrypted with a key decrypts to the same text with that same key.
 */
package com.qihoo360.accounts.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES（ECB/PKCS5Padding，取密钥 UTF-8 字节的前 8 位，不足补 0），密文以 Base64 文本表示。
 * 出错时返回空串，从不返回 null，也不抛异常。
 */
public class DesUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encryptDES(String data, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF8));
            // NO_WRAP keeps the output on one line.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptDES(String data, String key) {
        try {
            // DEFAULT also accepts line breaks, so wrapped Base64 input decodes too.
            byte[] in = Base64.decode(data, Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = new byte[8];
        byte[] raw = key.getBytes(UTF8);
        // Key bytes past the eighth are ignored: "abcdefghij" and "abcdefgh" give the same key,
        // and "abc" is padded with five zero bytes.
        System.arraycopy(raw, 0, k, 0, Math.min(8, raw.length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
        return cipher;
    }
}
