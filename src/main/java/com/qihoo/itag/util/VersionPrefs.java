/*
 * Lazy singleton over the private "itag_version" preferences file, holding version-related values
 * under fixed keys. Each setter writes through one shared Editor and commits synchronously. When a
 * key is unset, the getters return 0 for ints and an empty string for text.
 */
package com.qihoo.itag.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.itag.MainApplication;

public final class VersionPrefs {

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    private static VersionPrefs instance;

    /**
     * The instance is built from MainApplication's preferences on the first call, so the
     * application object must exist by then.
     */
    public static synchronized VersionPrefs getInstance() {
        if (instance == null) {
            instance = new VersionPrefs();
        }
        return instance;
    }

    private VersionPrefs() {
        this.prefs = MainApplication.getInstance().getSharedPreferences("itag_version", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    public final void setId(int id) {
        editor.putInt("id", id);
        editor.commit();
    }

    public final void setVersionCode(int versionCode) {
        editor.putInt("version_code", versionCode);
        editor.commit();
    }

    /**
     * 0 doubles as the unset value, so a stored versionCode of 0 cannot be told apart from none.
     */
    public final int getVersionCode() {
        return prefs.getInt("version_code", 0);
    }

    public final void setTip(String tip) {
        editor.putString("tip", tip);
        editor.commit();
    }

    public final String getTip() {
        return prefs.getString("tip", "");
    }

    public final void setDownloadUrl(String downloadUrl) {
        editor.putString("download_url", downloadUrl);
        editor.commit();
    }

    public final String getDownloadUrl() {
        return prefs.getString("download_url", "");
    }

    public final void setFlag(int flag) {
        editor.putInt("flag", flag);
        editor.commit();
    }

    public final int getFlag() {
        return prefs.getInt("flag", 0);
    }

    public final void setMd5(String md5) {
        editor.putString("md5", md5);
        editor.commit();
    }

    public final String getMd5() {
        return prefs.getString("md5", "");
    }

    public final void setStatus(int status) {
        editor.putInt("status", status);
        editor.commit();
    }

    public final void setPassword(String pw) {
        editor.putString("password", pw);
        editor.commit();
    }

    public final String getPassword() {
        return prefs.getString("password", "");
    }
}
