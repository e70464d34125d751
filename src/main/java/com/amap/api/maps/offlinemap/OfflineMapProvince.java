/*
 * Holds a province's offline map download details (url, state, size, version and a completion
 * code) alongside the inherited province name and code, and carries them across a Parcel. Parcel
 * values are read back by position, so writeToParcel and the Parcel constructor form one fixed
 * sequence; CREATOR supplies the Parcelable.Creator that Android calls to rebuild instances.
 */
package com.amap.api.maps.offlinemap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 离线地图的省份描述类
 */
public class OfflineMapProvince extends Province implements Parcelable{

	private String url;

	private int state;

	private long size;
	private String version;
	/**
	 * Stays 0 for objects built with the no-argument constructor.
	 */
	private int completeCode = 0;
	
	public OfflineMapProvince() {

	}

	/**
	 * Reads the inherited Province fields, then this class's, in writeToParcel's order.
	 */
	public OfflineMapProvince(Parcel in) {

		setProvinceName(in.readString());
		setProvinceCode(in.readString());
		url = in.readString();
		state = in.readInt();
		// Size is read as a long, so it must stay paired with the writeLong in writeToParcel.
		size = in.readLong();
		version = in.readString();
		completeCode = in.readInt();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getcompleteCode() {
		return this.completeCode;
	}

	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	/**
	 * The field order must match the Parcel constructor: Province's fields come first.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getProvinceName());
		dest.writeString(getProvinceCode());
		dest.writeString(url);
		dest.writeInt(state);
		dest.writeLong(size);
		dest.writeString(version);
		dest.writeInt(completeCode);
	}

	public static final Parcelable.Creator CREATOR = new OfflineMapProvinceCreator();
}
