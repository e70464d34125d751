package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location): an Android
 * LocationListener that also takes the fix as an AMapLocation.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
