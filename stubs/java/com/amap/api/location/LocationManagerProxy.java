package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AMap location SDK's LocationManagerProxy (com.amap.api.location), whose
 * positioning service can't be had: it hands the requests on to Android's own LocationManager
 * (the "lbs" provider is the network provider) and each fix back as an AMapLocation, its extras
 * (the place's description under "desc") as the host's fix carries them.
 */
public final class LocationManagerProxy {
	/** The SDK's provider name for positioning by network and base stations. */
	private static final String LBS = "lbs";

	private static LocationManagerProxy instance;
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> forwarders = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener forwarder = new LocationForwarder(listener);
		forwarders.put(listener, forwarder);
		locationManager.requestLocationUpdates(LBS.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider,
				minTime, minDistance, forwarder, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}

	/** Ends every request made through this proxy; getInstance then builds a new one. */
	public void destory() {
		for (LocationListener forwarder : forwarders.values()) {
			locationManager.removeUpdates(forwarder);
		}
		forwarders.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** Hands the platform's callbacks on to the AMap listener, each fix as an AMapLocation. */
	private final class LocationForwarder implements LocationListener {
		private final AMapLocationListener listener;

		LocationForwarder(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(new AMapLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}
}
