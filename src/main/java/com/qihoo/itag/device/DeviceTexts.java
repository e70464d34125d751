/*
 * Turns a device's numeric status, and for status 5 its RSSI, into the localized text shown for
 * it. Also builds the alarm JSON holding a name and a sound path.
 */
package com.qihoo.itag.device;

import android.content.res.Resources;
import android.net.Uri;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.util.StringChecker;

import org.json.JSONObject;

public final class DeviceTexts {

	public static String getStatusText(DeviceInfo info) {
		int status = info.getStatus();
		int rssi = info.getRssi();
		String s;
		Resources resources = MainApplication.getInstance().getAppContext().getResources();
		// Statuses 2, 3 and 10 all read as searching here, 5 gets a distance text, and every other
		// value reads as lost.
		if (status == 3 || status == 2) {
			s = resources.getString(R.string.searching);
		} else if (status == 10) {
			s = resources.getString(R.string.searching);
		} else if (status == 5) {
			Resources resources1 = MainApplication.getInstance().getAppContext().getResources();
			BleVersion format = info.getVersionModel();
			// The bands come from the device's BleVersion. For BLE21, very close is -65 and close
			// is -75, so rssi -60 gives very close, -70 gives close and -80 gives little away.
			if (rssi >= format.getVeryCloseRssi()) {
				s = resources1.getString(R.string.distance_very_close);
			} else if (rssi >= format.getCloseRssi() && rssi < format.getVeryCloseRssi()) {
				s = resources1.getString(R.string.distance_close);
			} else {
				s = resources1.getString(R.string.distance_little_away);
			}
		} else {
			s = resources.getString(R.string.lost);
		}
		return s;
	}

	public static String getShortStatusText(DeviceInfo info) {
		int status = info.getStatus();
		String s;
		Resources resources = MainApplication.getInstance().getAppContext().getResources();
		if (status == 3 || status == 2) {
			s = resources.getString(R.string.connecting);
		} else if (status == 10) {
			s = resources.getString(R.string.searching);
		} else if (status == 5) {
			s = resources.getString(R.string.distance_nearby);
		} else {
			s = resources.getString(R.string.lost);
		}
		return s;
	}

	static String buildAlarmJson(String alarmName, Uri soundUri) {
		// A blank name falls back to the localized default alarm name.
		String name =
				StringChecker.isBlank(alarmName)
				? getDefaultAlarmName()
				: alarmName;
		String uri =
				soundUri == null || StringChecker.isBlank(soundUri.toString())
				? null
				: soundUri.toString();
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("uri", uri == null ? "" : soundUri.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String getDefaultAlarmName() {
		return
				MainApplication
				.getInstance()
				.getAppContext()
				.getResources()
				.getString(R.string.default_alarm_name);
	}
}
