/*
 * Holds per-address connection counts and battery flags in concurrent maps, and fills the flags
 * from saved preferences when the class first loads.
 */
package com.qihoo.itag.battery;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BatteryCache {
	static Map connectCounts;
	static Map batteryFlags;

	static {
		connectCounts = new ConcurrentHashMap();
		batteryFlags = new ConcurrentHashMap();
		BatteryStates.loadBatteryFlags();
	}
}
