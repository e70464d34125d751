/*
 * Raw Parcelable.Creator that rebuilds OfflineMapProvince objects through their Parcel constructor
 * and allocates OfflineMapProvince arrays, both returned as Object types.
 */
package com.amap.api.maps.offlinemap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 离线地图省份的构造器
 */
final class OfflineMapProvinceCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return new OfflineMapProvince(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new OfflineMapProvince[size];
	}
}
