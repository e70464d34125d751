/*
 * Rebuilds StreetNumber objects from an Android Parcel and allocates typed StreetNumber arrays for
 * the Parcelable machinery; the untyped interface methods delegate to the typed ones.
 */
package com.amap.api.services.geocoder;

import android.os.Parcel;
import android.os.Parcelable;

final class StreetNumberCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return this.createStreetNumber(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return this.newStreetNumberArray(size);
	}

	public final StreetNumber createStreetNumber(Parcel source) {
		return new StreetNumber(source);
	}

	public final StreetNumber[] newStreetNumberArray(int size) {
		return new StreetNumber[size];
	}
}
