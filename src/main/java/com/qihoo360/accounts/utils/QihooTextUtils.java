package com.qihoo360.accounts.utils;

public class QihooTextUtils {

    /** null, "" and blanks only are empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
