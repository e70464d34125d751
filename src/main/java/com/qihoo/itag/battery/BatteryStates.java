/*
 * Keeps per-device state keyed by address: a connection count held only in memory, and a battery
 * flag kept both in memory and in the itag_battery preferences. Both live in BatteryCache's maps,
 * whose static initializer calls loadBatteryFlags to copy the saved flags of the current real
 * devices into memory. A missing entry reads as zero or false.
 */
package com.qihoo.itag.battery;

import android.content.SharedPreferences;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;

import java.util.List;

public final class BatteryStates {
	public static void incrementConnectCount(DeviceInfo deviceInfo) {
		String deviceAddr;
		int count;
		deviceAddr = deviceInfo.getAddress();
		count = 0;
		// An address with no entry starts at zero, so the first call stores 1.
		if (BatteryCache.connectCounts.get(deviceAddr) != null) {
			count = (Integer) BatteryCache.connectCounts.get(deviceAddr);
		}
		BatteryCache.connectCounts.put(deviceAddr, count + 1);
	}

	public static int getConnectCount(DeviceInfo deviceInfo) {
		String deviceAddr;
		int count;
		deviceAddr = deviceInfo.getAddress();
		if (!BatteryCache.connectCounts.containsKey(deviceAddr)) {
			count = 0;
		} else {
			count = (Integer) BatteryCache.connectCounts.get(deviceAddr);
		}

		return count;
	}

	public static void setBatteryFlag(DeviceInfo deviceInfo, boolean flag) {
		String deviceAddr;
		SharedPreferences.Editor editor;
		deviceAddr = deviceInfo.getAddress();
		BatteryCache.batteryFlags.put(deviceAddr, flag);
		// The map is updated first so readers see the new value at once; commit then writes the
		// preference before returning.
		editor = MainApplication.getInstance().getAppContext().getSharedPreferences("itag_battery", 0).edit();
		editor.putBoolean(deviceInfo.getAddress(), flag);
		editor.commit();
	}

	public static boolean getBatteryFlag(DeviceInfo deviceInfo) {
		String deviceAddr;
		boolean flag;
		deviceAddr = deviceInfo.getAddress();
		// An address that was never set counts as false.
		if (BatteryCache.batteryFlags.get(deviceAddr) != null && ((Boolean) BatteryCache.batteryFlags.get(deviceAddr))
				.booleanValue()) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	static void loadBatteryFlags() {
		SharedPreferences prefs;
		prefs = MainApplication.getInstance().getAppContext().getSharedPreferences("itag_battery", 0);
		// Only addresses of the real devices present at load time are copied; flags saved for
		// other addresses are not loaded.
		for (DeviceInfo deviceInfo : (List<DeviceInfo>) DeviceManager.getInstance().getRealDevices()) {
			boolean hasExchange = false;
			hasExchange = prefs.getBoolean(deviceInfo.getAddress(), false);
			String deviceAddr = deviceInfo.getAddress();
			BatteryCache.batteryFlags.put(deviceAddr, hasExchange);
		}
	}
}
