/*
 * Per-generation RSSI thresholds, keyed by a numeric version so that a stored or reported version
 * can be turned back into its thresholds. Unknown versions fall back to BLE21.
 */
package com.qihoo.itag.device;

import common.log.Logger;

import java.util.HashMap;
import java.util.Map;

public enum BleVersion {
	/**
	 * Arguments are version, label, max, min, very-close and close RSSI, so BLE19 counts -45 and
	 * stronger as very close and -65 as close.
	 */
	BLE19(1.0d, "take photo", -20, -80, -45, -65),
	BLE21(2.0d, "buzzer", -35, -85, -65, -75);

	private String label;
	private double version;
	private int maxRssi;
	private int minRssi;
	private int closeRssi;
	private int veryCloseRssi;
	private static Map byVersion;
	static {
		byVersion = new HashMap();
		for (BleVersion version : values()) {
			// Keys are boxed Doubles, so a lookup only hits on an exact value such as 1.0 or 2.0.
			byVersion.put(version.version, version);

		}
	}

	BleVersion(double version, String label, int maxRssi, int minRssi, int veryCloseRssi, int closeRssi) {
		this.version = version;
		this.label = label;
		this.maxRssi = maxRssi;
		this.minRssi = minRssi;
		this.closeRssi = closeRssi;
		this.veryCloseRssi = veryCloseRssi;
	}

	public final double getVersion() {
		return version;
	}

	public final int getVeryCloseRssi() {
		return veryCloseRssi;
	}

	public final int getCloseRssi() {
		return closeRssi;
	}


	public static BleVersion fromVersion(double version) {
		BleVersion bleVersion = (BleVersion) byVersion.get(version);
		Logger.debug("version","=======0d===========:"+version);
		if(bleVersion==null){
			Logger.debug("version","=======2d===========version is null:");
			bleVersion=BLE21;
		}else{
			Logger.debug("version","=======1d===========:"+bleVersion.label);
		}

		return bleVersion;
	}
}
