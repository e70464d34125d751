/*
 * Wraps the Bluetooth adapter taken from MainApplication's static bluetoothManager, and adds MAC
 * address checks and formatting. Adapter access goes through getAdapter, which returns null when
 * the manager is absent. The wrappers then fall back to false, null or doing nothing. startLeScan
 * is the exception: it needs an adapter to be present before it is called.
 */
package com.qihoo.itag.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.itag.MainApplication;

import java.util.regex.Pattern;

import common.log.Logger;

public final class BluetoothUtils {

    public static boolean isBleSupported() {
        return MainApplication.getInstance().getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 尝试打开蓝牙(即使手机没有蓝牙适配器也不会出错)
     */
    public static void enableBluetooth() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.enable();
    }

    public static void disableBluetooth() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.disable();
    }

    /**
     * Nexus4 android 4.3
     */
    public static boolean isNexus4Jb() {
        // Spaces are removed and the model is upper-cased before comparing, so spacing and letter
        // case in Build.MODEL don't matter; the API level must be exactly 18.
        String model = Build.MODEL.replace(" ", "");
        return !TextUtils.isEmpty(model) && model.toUpperCase().equals("NEXUS4") && android.os.Build.VERSION.SDK_INT == 18;
    }

    private static final Pattern macPattern = Pattern.compile("[A-Fa-f0-9]{12}");

    /**
     * Accepts twelve hex digits in either case, with or without colons. Colons are removed
     * wherever they appear, so "AA:BB:CC:DD:EE:FF" and "AABB:CCDDEEFF" both pass.
     */
    public static boolean isValidMacAddress(String address) {
        if (StringUtils.isBlank(address)) {
            return false;
        }

        String string = address;
        if (string.contains(":")) {
            string = string.replace(":", "");
        }

        return macPattern.matcher(string).matches();
    }

    /**
     * 格式化Mac地址
     *
     * @return 格式化结果
     */
    public static String formatMacAddress(String mac) {
        // Null or blank input is returned unchanged.
        if (!StringUtils.isBlank(mac)) {

            // Input that already contains colons is only upper-cased; it is not checked or
            // regrouped.
            if (mac.contains(":")) {
                mac = mac.toUpperCase();
            } else {


                // Inserts a colon before every even index, so "aabbccddeeff" becomes
                // "AA:BB:CC:DD:EE:FF". An odd length leaves a lone trailing char: "abc" becomes
                // "AB:C".
                StringBuilder sb = new StringBuilder();
                int len = mac.length();
                int tmpIndex = 0;
                sb.append(mac.charAt(tmpIndex));
                for (int i = 1; i < len; i++) {
                    if (i % 2 == 0) {
                        sb.append(":");
                    }
                    sb.append(mac.charAt(i));
                }

                mac = sb.toString().toUpperCase();
            }

        }
        return mac;

    }

    private static BluetoothAdapter getAdapter() {
        return MainApplication.bluetoothManager != null ? MainApplication.bluetoothManager.getAdapter() : null;
    }

    /**
     * Returns null when there is no adapter; the platform getRemoteDevice throws for a malformed
     * address.
     */
    public static BluetoothDevice getRemoteDevice(String macAddress) {
        return getAdapter() != null ? getAdapter().getRemoteDevice(macAddress)
                : null;
    }

    public static boolean isDiscovering() {
        return getAdapter() != null && getAdapter().isDiscovering();
    }


    @SuppressWarnings("deprecation")
    public static void startLeScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        Logger.debug("BarcodeActivity", "startScan");
        getAdapter().startLeScan(leScanCallback);
    }


    @SuppressWarnings("deprecation")
    public static void stopLeScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        if (BluetoothUtils.getAdapter() != null) {
            Logger.debug("BarcodeActivity", "stopScan");
            BluetoothUtils.getAdapter()
                    .stopLeScan(leScanCallback);
        }
    }


}
