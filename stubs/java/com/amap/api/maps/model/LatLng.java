package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the AMap map SDK's LatLng (com.amap.api.maps.model), whose real library can't be had:
 * a latitude/longitude pair in degrees, Parcelable as VisibleRegion and LatLngBounds carry it.
 */
public final class LatLng implements Parcelable {
	public static final Parcelable.Creator<LatLng> CREATOR = new LatLngCreator();
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}

	/** Reads latitude then longitude, the order writeToParcel uses. */
	static final class LatLngCreator implements Parcelable.Creator<LatLng> {
		@Override
		public LatLng createFromParcel(Parcel in) {
			return new LatLng(in.readDouble(), in.readDouble());
		}

		@Override
		public LatLng[] newArray(int size) {
			return new LatLng[size];
		}
	}
}
