/*
 * Lists the scan modes with numeric values and looks them up by value.
 */
package com.qihoo.itag.device;

import java.util.HashMap;
import java.util.Map;

public enum ScanMode {

	MODE_INVALID(-1), MODE_SCAN(1), MODE_NEARBY(2);

	public static Map<Integer, ScanMode> valueMap;
	int value;

	ScanMode(int i) {
		value = i;
	}

	static {
		valueMap = new HashMap<Integer, ScanMode>();
		for (ScanMode scanMode : values()) {
			valueMap.put(scanMode.value, scanMode);
		}
	}

	/**
	 * An unknown value gives MODE_INVALID instead of null.
	 */
	public static ScanMode fromValue(int i) {
		if (!valueMap.containsKey(i)) {
			return MODE_INVALID;
		}
		return (ScanMode) valueMap.get(i);
	}

	public final int getValue() {
		return value;
	}

}
