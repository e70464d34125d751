/*
 * Writes VisibleRegion objects to a Parcel and reads them back: writeRegion emits an id, four
 * corner LatLngs and a LatLngBounds, and createFromParcel reads them in the same order.
 */
package com.amap.api.maps.model;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 屏幕可视区域的构造器
 */
public class VisibleRegionCreator implements
		Parcelable.Creator<VisibleRegion> {
	public static final int CONTENT_DESCRIPTION = 0;

	@Override
	public VisibleRegion createFromParcel(Parcel in) {
		int id = in.readInt();
		LatLng farLeft = null;
		LatLng farRight = null;
		LatLng nearLeft = null;
		LatLng nearRight = null;
		LatLngBounds latLngBounds = null;
		// If a nested parcelable fails to load, the fields not yet read stay null and a
		// VisibleRegion is still returned with whatever was read.
		try {
			// Corners come in the order near-left, near-right, far-left, far-right, matching
			// writeRegion; swapping any two would misplace corners.
			nearLeft = in.readParcelable(LatLng.class
					.getClassLoader());
			nearRight = in
					.readParcelable(LatLng.class.getClassLoader());
			farLeft = in.readParcelable(LatLng.class
					.getClassLoader());
			farRight = in.readParcelable(LatLng.class.getClassLoader());
			latLngBounds = in.readParcelable(LatLngBounds.class.getClassLoader());
		} catch (BadParcelableException e) {
			e.printStackTrace();
		}
		return new VisibleRegion(id, nearLeft, nearRight, farLeft, farRight, latLngBounds);
	}

	@Override
	public VisibleRegion[] newArray(int size) {
		return new VisibleRegion[size];
	}

	static void writeRegion(VisibleRegion region, Parcel out, int flags) {
		out.writeInt(region.getId());
		out.writeParcelable(region.nearLeft, flags);
		out.writeParcelable(region.nearRight, flags);
		out.writeParcelable(region.farLeft, flags);
		out.writeParcelable(region.farRight, flags);
		out.writeParcelable(region.latLngBounds, flags);
	}
}
