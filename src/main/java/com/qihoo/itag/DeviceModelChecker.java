/*
 * Checks the running device's manufacturer and model from Build against fixed uppercase strings,
 * and returns false when either Build value is empty.
 */
package com.qihoo.itag;

import android.os.Build;
import android.text.TextUtils;

import com.qihoo.itag.util.StringChecker;

/**
 * 检测是否是某一手机
 */
public final class DeviceModelChecker {
    /**
     * Uppercases Build.MANUFACTURER but not the argument, so callers must pass the name already in
     * uppercase.
     */
    private static boolean isManufacturer(final String manufacturer) {
        return !StringChecker.isBlank(manufacturer) && !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toUpperCase().equals(manufacturer);
    }

    /**
     * 判断是否是华为H30
     */
    public static boolean isHonorH30() {
        return isManufacturer("HUAWEI") && !StringChecker.isBlank("HONOR H30-L01") && !TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toUpperCase().equals("HONOR H30-L01");
    }

    /**
     * 判断是否是htc
     */
    public static boolean isHtc() {
        return isManufacturer("HTC");
    }
}
