/*
 * Reports whether a network is available by asking the account library's NetCheckUtil with the
 * application context; isConnected runs the same check.
 */
package com.qihoo.itag.util;

import com.qihoo.itag.MainApplication;
import com.qihoo360.accounts.core.util.NetCheckUtil;

public final class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return NetCheckUtil.isNetworkAvailable(MainApplication.getInstance());
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }
}
