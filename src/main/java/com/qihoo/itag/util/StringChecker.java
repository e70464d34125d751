/*
 * Blank means null or empty after trim(), so " \t" counts as blank; isNotBlank is the negation.
 */
package com.qihoo.itag.util;

public final class StringChecker {
    public static boolean isBlank(String str) {
        return (str == null) || (str.trim().equals(""));
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

}
