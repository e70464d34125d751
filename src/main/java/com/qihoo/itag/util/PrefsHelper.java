/*
 * Lazily creates one process-wide wrapper over a private SharedPreferences file named by
 * prefsName, with a single shared Editor. Each put commits synchronously before returning.
 */
package com.qihoo.itag.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 名为iitag的SharedPreferences的单例封装
 */

public final class PrefsHelper {

    /**
     * Read only when the singleton is first built; changing it afterwards does not affect the
     * existing instance.
     */
    public static String prefsName = "iitag";

    private SharedPreferences prefs;

    private Editor editor;

    private static PrefsHelper instance;

    /**
     * The context passed on the first call decides which file is opened; contexts passed later are
     * ignored.
     */
    public static synchronized PrefsHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new PrefsHelper(ctx);
        }
        return instance;
    }

    private PrefsHelper(Context ctx) {
        this.prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * 存String类型的值
     */
    public final void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 存Boolean类型的值
     */
    public final void putBoolean(String key, Boolean value) {
        // Unboxes the Boolean, so a null value throws NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 取String类型的值
     *
     * @param text 默认值
     */
    public final String getString(String key, String text) {
        return prefs.getString(key, text);
    }

    /**
     * 取boolean类型的值
     *
     * @param b 默认值
     */
    public final boolean getBoolean(String key, boolean b) {
        return prefs.getBoolean(key, b);
    }

}
