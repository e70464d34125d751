package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's MarkerOptions (com.amap.api.maps.model): what AMap.addMarker builds
 * a Marker from.
 */
public final class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** Whether the marker shrinks with the tilt of the map; the stand-in draws no tilt, so it is ignored. */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
