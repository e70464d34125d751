/*
 * Rebuilds a LatLngBounds from a Parcel, reading both corners with LatLng's class loader so the
 * Parcel can create them, and allocates LatLngBounds arrays of the requested size.
 */
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纬度范围的构造器
 */
final class LatLngBoundsCreator implements Parcelable.Creator<LatLngBounds> {
	@Override
	public LatLngBounds createFromParcel(Parcel in) {
		LatLng southwest = in.readParcelable(LatLng.class.getClassLoader());
		LatLng northeast = in.readParcelable(LatLng.class.getClassLoader());
		return new LatLngBounds(southwest, northeast);
	}

	@Override
	public LatLngBounds[] newArray(int size) {
		return new LatLngBounds[size];
	}
}
