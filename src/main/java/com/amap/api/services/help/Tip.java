/*
 * One input suggestion holding a name and a district. It is built directly within the package or
 * from a Parcel, and outside code can only read it, because only the getters are public.
 */
package com.amap.api.services.help;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 输入提示的一条：地点名称和所在区域。
 */
public final class Tip implements Parcelable {
	public static final Parcelable.Creator CREATOR = new TipCreator();
	private String name;
	private String district;

	Tip(String name, String district) {
		this.name = name;
		this.district = district;
	}

	/**
	 * Reads name then district: the order writeToParcel writes.
	 */
	Tip(Parcel in) {
		name = in.readString();
		district = in.readString();
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Either string may be null; Parcel writes null strings and reads them back as null.
		out.writeString(name);
		out.writeString(district);
	}
}
