package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's BitmapDescriptor (com.amap.api.maps.model): the image of a marker,
 * kept as the drawable resource it comes from; the MapView stand-in draws it.
 */
public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
