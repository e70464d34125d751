/*
 * Answers connectivity questions from the system ConnectivityManager. isNetworkAvailable scans
 * every known network, while isTypeNetwork looks only at the active one. getNetTypeName turns two
 * isTypeNetwork checks into a text label.
 */
package com.qihoo360.accounts.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetCheckUtil {
    
    private static final String TAG = "ACCOUNT.NetCheckUtil";

    /**
     * 网络是否可用
     * 
     * @param context the context
     * @return true for enabled
     */
    public static boolean isNetworkAvailable(final Context context) {
        // Any Throwable, including one from a null context, yields false; a null manager or a null
        // network list also falls through to false.
        try {
            final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                final NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    // Returns true on the first network that is connected or connecting, so a
                    // single such network is enough.
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.isConnectedOrConnecting()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 检测当前网络类型
     * 
     * @param context 上下文环境
     * @param netType 网络类型（3G/wifi ...）
     * @return 是否类型一致
     */
    public static boolean isTypeNetwork(final Context context, final int netType) {
        // There is no exception handling here, so a null context or a null manager throws to the
        // caller.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo info = connectivity.getActiveNetworkInfo();
        return (info != null && info.getType() == netType && info.isConnectedOrConnecting());
    }

    /**
     * 获取当前网络类型名称
     * @param context 上下文环境
     * @return "3g" 或 "wifi" 或 "unknown"
     */
    public static String getNetTypeName(final Context context) {
        String netTypeName = "unknown";
        try {
            // Wi-Fi is tested before mobile, and any exception from isTypeNetwork leaves the
            // result as unknown.
            if (NetCheckUtil.isTypeNetwork(context, ConnectivityManager.TYPE_WIFI)) {
                netTypeName = "wifi";
            } else if (NetCheckUtil.isTypeNetwork(context, ConnectivityManager.TYPE_MOBILE)) {
                netTypeName = "3g";
            }
        } catch (Exception e) {
        }

        return netTypeName;
    }
}
