/*
 * Holds one street-number match: street, number, direction and distance. It is created only from a
 * Parcel inside the package and read through getters. writeToParcel mirrors the Parcel constructor
 * field for field, so a Parcel written here can be read back by that constructor.
 */
package com.amap.api.services.geocoder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门牌信息：街道名、门牌号、方向和距离（米）。
 */
public final class StreetNumber implements Parcelable {
	public static final Parcelable.Creator CREATOR = new StreetNumberCreator();
	private String street;
	private String number;
	private String direction;
	private float distance;

	/**
	 * Reads street, number, direction, distance: the order writeToParcel writes.
	 */
	StreetNumber(Parcel in) {
		street = in.readString();
		number = in.readString();
		direction = in.readString();
		distance = in.readFloat();
	}

	public String getStreet() {
		return street;
	}

	public String getNumber() {
		return number;
	}

	public String getDirection() {
		return direction;
	}

	public float getDistance() {
		return distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Field order must match the Parcel constructor. A new field has to be added at the same
		// position in both places.
		out.writeString(street);
		out.writeString(number);
		out.writeString(direction);
		out.writeFloat(distance);
	}
}
