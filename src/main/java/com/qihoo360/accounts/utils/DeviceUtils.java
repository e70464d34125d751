package com.qihoo360.accounts.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * The device's ANDROID_ID, or "" when it has none; it keys the local account stores, so it
     * must not change between runs.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
