/*
 * Holds a latitude/longitude rectangle given by two corner points, stored as passed with no
 * checks. CREATOR lets Android rebuild it from a Parcel by reading the corners back in the order
 * writeToParcel writes them.
 */
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纬度范围：西南角与东北角。
 */
public final class LatLngBounds implements Parcelable {
	public static final LatLngBoundsCreator CREATOR = new LatLngBoundsCreator();
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes southwest then northeast: the order LatLngBoundsCreator reads.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(southwest, flags);
		out.writeParcelable(northeast, flags);
	}
}
