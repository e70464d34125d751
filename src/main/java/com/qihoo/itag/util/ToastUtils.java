/*
 * Reuses one application-wide Toast, so a new message replaces the text and duration of the one
 * already showing instead of queueing another. The first call of either overload creates it from
 * the application context, and both overloads share it afterwards.
 */
package com.qihoo.itag.util;

import android.widget.Toast;

import com.qihoo.itag.MainApplication;

public final class ToastUtils {

    private volatile static Toast toast = null;

    public static void showToast(String text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(MainApplication.getInstance().getAppContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showToast(int resId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(MainApplication.getInstance().getAppContext(), resId, duration);
        } else {
            toast.setText(resId);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
