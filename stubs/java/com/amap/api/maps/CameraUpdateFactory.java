package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for the AMap map SDK's CameraUpdateFactory (com.amap.api.maps).
 */
public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position, 0F);
	}

	/** One zoom level closer. */
	public static CameraUpdate zoomIn() {
		return new CameraUpdate(null, 1F);
	}

	/** One zoom level farther. */
	public static CameraUpdate zoomOut() {
		return new CameraUpdate(null, -1F);
	}
}
