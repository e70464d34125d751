/*
 * Keeps the signed-in user's session in static fields shared by the whole process and fills them
 * lazily from the first stored account through AccountManager. Getters treat null and empty
 * strings alike as not loaded. clearSession sets the fields to empty strings, so each later getter
 * call goes back to the database. clearSession also deletes the stored accounts and stops the
 * service, the alarm and the device connections, so it ends the whole session. Everything here
 * needs MainApplication.getInstance() to be non-null.
 */
package com.qihoo.itag;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.itag.db.dao.AccountManager;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.device.ConnectHandlerThread;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.service.BluetoothLeService;
import com.qihoo.itag.ui.bluetooth.BluetoothNotifier;
import com.qihoo.itag.ui.loss.LossAlertManager;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.HashUtil;
import com.qihoo.itag.util.PrefsHelper;
import com.qihoo.itag.util.VersionPrefs;

import common.log.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class UserSession {
    public static boolean enabled = true;
    private static String versionName;
    private static String uid = null;
    private static String deviceId = null;
    private static String signature;
    /**
     * -1 marks the qid as not yet loaded, and getQid tries to load it again while it holds -1.
     */
    private static int qid = -1;
    public static boolean sessionActive = false;
    public static ConcurrentMap cache = new ConcurrentHashMap();
    private static String token;
    private static String qSecret;
    private static String tSecret;
    private static String avatarUrl;
    private static long lastUpdate;
    public static boolean busy = false;

    public static double getVersionNumber() {
        PackageManager pm = MainApplication.getInstance().getAppContext().getPackageManager();
        double version;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(MainApplication.getInstance().getAppContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
            String[] vs = versionName.split("\\.");
            if(vs != null && vs.length == 3)
            	versionName = vs[0] + "." + vs[1];
            Logger.debug("version2","version:"+versionName);
            version = Double.valueOf(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = 1.0;
        }
        return version;
    }

    /**
     * Copies only the non-empty columns of the first stored account, so an empty column keeps the
     * value already cached. Devices are reloaded only when an account exists.
     */
    public static void loadFromDatabase() {
        Account account = AccountManager.getInstance().getFirstAccount();
        if (account != null) {
            if(!TextUtils.isEmpty(account.getUid()))
                uid = account.getUid();
            if(!TextUtils.isEmpty(account.getToken()))
                token = account.getToken();
            if(!TextUtils.isEmpty(account.getQ()))
                qSecret = account.getQ();
            if(!TextUtils.isEmpty(account.getT()))
                tSecret = account.getT();
            if(!TextUtils.isEmpty(account.getImageUrl()))
                avatarUrl = account.getImageUrl();
            
            DeviceManager.getInstance().reloadDevices();
        }
    }

    /**
     * Unlike getToken, this falls back to the database token when the cached one is null or empty.
     */
    public static String getOrLoadToken() {
        if (TextUtils.isEmpty(token)) {
            token = AccountManager.getInstance().getFirstToken();
        }
        return token;
    }

    /**
     * Returns the cached token without loading it: null before any load, and empty after
     * clearSession.
     */
    public static String getToken() {
        return token;
    }

    public static String getQSecret() {
        if (TextUtils.isEmpty(qSecret)) {
            qSecret = AccountManager.getInstance().getFirstQ();
        }
        return qSecret;
    }

    public static String getTSecret() {
        if (TextUtils.isEmpty(tSecret)) {
            tSecret = AccountManager.getInstance().getFirstT();
        }
        return tSecret;
    }

    /**
     * Reads the first account only while the cache is empty, and takes its uid only when it is
     * non-empty, so the result may still be null or empty.
     */
    public static String getUid() {
        if (TextUtils.isEmpty(uid)) {
            Account account = AccountManager.getInstance().getFirstAccount();
            if (account!=null){
                if(!TextUtils.isEmpty(account.getUid()))
                    uid = account.getUid();
            }
        }
        return uid;
    }

    /**
     * Cached after the first non-empty read of the VersionPrefs password entry.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = VersionPrefs.getInstance().getPassword();
        }
        return deviceId;
    }

    public static String getVersionName() {
        return AppUtils.getVersionName(MainApplication.getInstance());
    }

    public static String getVersionCode() {
        return String.valueOf(AppUtils.getVersionCode(MainApplication.getInstance()));
    }

    /**
     * Consults only an account with a non-empty uid. A qid that fails to parse as an integer is
     * swallowed and leaves -1, so the next call tries again.
     */
    public static int getQid(){
        if(qid == -1){
            Account account = AccountManager.getInstance().getFirstAccount();
            if (account!=null){
                if(!TextUtils.isEmpty(account.getUid())) {
                    try {
                        qid = Integer.valueOf(account.getQid());
                    } catch (Exception e){
                        
                    }
                }
            }
        }
        return qid;
    }

    /**
     * Resets the cached fields first, then deletes the stored accounts so the lazy getters cannot
     * reload them. After that it stops the service, clears the stored device id, and shuts down
     * the alarm, the connections and the Bluetooth warning.
     */
    public static void clearSession() {
        token = "";
        qSecret = "";
        tSecret = "";
        versionName = "";
        uid = "";
        qid = -1;
        lastUpdate = 0;
        avatarUrl = "";
        AccountManager.getInstance().deleteAccounts();
        BluetoothLeService.sendStopService(MainApplication.getInstance().getAppContext());
        VersionPrefs.getInstance().setPassword("");
        
        LossAlertManager.getInstance().stopAlarm();
        DeviceManager.getInstance().disconnectAll();
        ConnectHandlerThread.getInstance().createMessage(3).sendToTarget();
        
        BluetoothNotifier.getInstance().cancelBluetoothWarning();
    }

    public static boolean isSoundEnabled() {
        return PrefsHelper.getInstance(MainApplication.getInstance().getAppContext()).getBoolean("SoundState", true);
    }

    /**
     * Reads only the top task and returns false only when its top activity belongs to another
     * package, so an empty task list counts as foreground.
     */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) MainApplication.getInstance().getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(MainApplication.getInstance().getAppContext().getPackageName())) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean isExperienceShown() {
        // Defaults to true when the preference was never written.
        return PrefsHelper.getInstance(MainApplication.getInstance().getAppContext()).getBoolean("experience", true);
    }
    public static void setExperienceShown(boolean shown) {
        PrefsHelper.getInstance(MainApplication.getInstance().getAppContext()).putBoolean("experience", shown);
    }
    
    /**
     * Builds the input from the device id followed by the MAC address, e.g. "A" and "B" give
     * hash("AB"). The SIM serial is used only when both are empty. The hash is computed once and
     * then cached for the life of the process.
     */
    public static String getSignature() {
        if (TextUtils.isEmpty(signature)) {
            StringBuilder s = new StringBuilder();
            String deviceId = AppUtils.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                s.append(deviceId);
            }
            String macId = AppUtils.getMacAddress();
            if (!TextUtils.isEmpty(macId)) {
                s.append(macId);
            }
            if (TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(AppUtils.getSimSerialNumber())) {
                s.append(AppUtils.getSimSerialNumber());
            }
            signature = HashUtil.hash(s.toString());
        }
        return signature;
    }

}
