package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): a fix of the host's own
 * location service, carried as an android.location.Location; its extras hold the place's
 * description under "desc" when the host's fix carries one.
 */
public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
