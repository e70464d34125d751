/*
 * Reads the location that LocationRequester last saved under the "location" key. It returns the
 * location only if it is less than five minutes old, and null otherwise.
 */
package com.qihoo.itag.ui.loss;

import android.text.TextUtils;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.util.PrefsHelper;

/**
 * 获取缓存地址的帮助类
 *
 */
public final class LossLocationCache {

    public static LossLocation getCachedLocation() {
        PrefsHelper prefs = PrefsHelper.getInstance(MainApplication.getInstance().getAppContext());
        String locationJson = prefs.getString("location", "");
        LossLocation location = null;
        if (!TextUtils.isEmpty(locationJson)) {
            try {
                location = LossLocation.fromJson(locationJson);
            } catch (Exception e) {
                // 忽略
            }
        }
        // 5 * 60 * 1000 = 300000 ms. A fix stamped 299000 ms ago is returned, but one stamped
        // 300000 ms ago is not. A future timestamp gives a negative age and also passes.
        if (location != null && (System.currentTimeMillis() - location.getTime() < 5 * 60 * 1000)) {
            return location;
        }
        return null;
    }
}
