package com.qihoo360.accounts.utils;

import android.content.Context;

public class MultiSimUtil {

    /** A class of the multi-SIM (dual card) library. */
    private static final String PROBE_CLASS = "com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface";

    /**
     * Whether the multi-SIM library is packaged with the host, i.e. its classes can be loaded.
     */
    public static boolean isMultiSimLibExist(Context context) {
        try {
            Class.forName(PROBE_CLASS, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (LinkageError e) {
            return false;
        }
    }
}
