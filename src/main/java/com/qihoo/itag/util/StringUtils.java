/*
 * Byte and string helpers: hex rendering, logging of Bluetooth characteristics, big-endian int
 * packing, blank checks and a length measured in GBK bytes.
 */
package com.qihoo.itag.util;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import common.log.Logger;

public final class StringUtils {

    /**
     * Masks each byte with 0xFF so negative bytes print as two digits, and pads single digits:
     * {0x0A, -1} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    public static void logCharacteristic(final String tag, final String from, final BluetoothGattCharacteristic characteristic) {
        // Takes chars 4 to 7 of the UUID string, the 16-bit short form under the Bluetooth base
        // UUID; for example, "0000abcd-0000-1000-8000-00805f9b34fb" gives "abcd".
        String uuid = characteristic.getUuid().toString().substring(4, 8);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("from:");
        if (!TextUtils.isEmpty(from)) {
            stringBuilder.append(from);
        } else {
            stringBuilder.append("unkowned");
        }
        stringBuilder.append("   ");
        stringBuilder.append("uuid:");
        stringBuilder.append(uuid);
        stringBuilder.append("   ");

        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            for (byte byteChar : data) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }
        }
        Logger.info(tag, stringBuilder.toString());

    }

    public static byte[] intToBytes(int src) {
        byte[] param = new byte[4];
        // 高位在前，低位在后
        for (int i = 0; i < param.length; i++) {
            // Shifts by 24, 16, 8 and then 0 bits, so 0x01020304 becomes {1, 2, 3, 4}, and -1
            // gives four 0xFF bytes.
            param[i] = (byte) (src >>> 8 * (4 - 1 - i));
        }
        return param;
    }

    public static boolean isBlank(String str) {
        return (str == null) || (str.trim().equals(""));
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 计算gbk的字串的长度
     */
    public static int gbkLength(String str) {
        // Sums each char's GBK byte count, so ASCII counts 1 and a Chinese character counts 2:
        // "ab中" gives 4. Null or blank input returns 0.
        int result = 0;
        if (!isBlank(str)) {
            int strLength = str.length();
            int arrayLength[] = new int[strLength];
            char[] c = str.toCharArray();
            for (int i = 0; i < strLength; i++) {
                try {
                    arrayLength[i] = String.valueOf(c[i]).getBytes("GBK").length;
                    result += arrayLength[i];
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If GBK is unsupported, each char counts as one.
                    result++;
                }
            }
        }
        return result;
    }

}
