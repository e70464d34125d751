/*
 * Immutable circle for a nearby search: a center latitude and longitude plus an integer radius,
 * stored as passed with no range checks.
 */
package com.amap.api.services.poisearch;

/**
 * POI 周边搜索的范围：中心点的纬度、经度和半径（米）。
 */
public class PoiSearch$SearchBound {
	private final double latitude;
	private final double longitude;
	private final int radius;

	public PoiSearch$SearchBound(double latitude, double longitude, int radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getRadius() {
		return radius;
	}
}
