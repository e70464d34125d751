package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AMap location SDK's LocationManagerProxy (com.amap.api.location), whose
 * positioning service can't be had: it hands the requests on to Android's own LocationManager
 * (the "lbs" provider is the network provider) and each fix back as an AMapLocation, with the
 * host's geocoder's first address line as the "desc" extra when the fix carries none.
 */
public final class LocationManagerProxy {
	/** The SDK's provider name for positioning by network and base stations. */
	private static final String LBS = "lbs";

	private static LocationManagerProxy instance;
	private final Context context;
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> forwarders = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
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

	/** Describes the place by the host's geocoder, when it has one and the fix no description yet. */
	private AMapLocation describe(Location location) {
		AMapLocation fix = new AMapLocation(location);
		if ((fix.getExtras() == null || fix.getExtras().getString("desc") == null) && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
					Bundle extras = fix.getExtras() != null ? fix.getExtras() : new Bundle();
					extras.putString("desc", found.get(0).getAddressLine(0));
					fix.setExtras(extras);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fix;
	}

	/** Hands the platform's callbacks on to the AMap listener, each fix as an AMapLocation. */
	private final class LocationForwarder implements LocationListener {
		private final AMapLocationListener listener;

		LocationForwarder(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(describe(location));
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
