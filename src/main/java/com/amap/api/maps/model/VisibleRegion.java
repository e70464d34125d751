/*
 * Describes the four corner points of what is on screen, plus a LatLngBounds and an id that only
 * this package can read. Instances can only be built inside the package. The Parcel form is
 * written by VisibleRegionCreator.writeRegion.
 */
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 屏幕可视区域：四个角的经纬度和包含它们的范围。
 */
public final class VisibleRegion implements Parcelable {
	public static final VisibleRegionCreator CREATOR = new VisibleRegionCreator();
	public final LatLng nearLeft;
	public final LatLng nearRight;
	public final LatLng farLeft;
	public final LatLng farRight;
	public final LatLngBounds latLngBounds;
	private final int id;

	VisibleRegion(int id, LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight,
			LatLngBounds latLngBounds) {
		this.id = id;
		this.nearLeft = nearLeft;
		this.nearRight = nearRight;
		this.farLeft = farLeft;
		this.farRight = farRight;
		this.latLngBounds = latLngBounds;
	}

	int getId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writing is delegated to the same class that backs CREATOR, so the write order and the
		// read order sit together.
		VisibleRegionCreator.writeRegion(this, out, flags);
	}
}
