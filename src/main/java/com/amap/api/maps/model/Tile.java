package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 瓦片：第 z 级中 (x, y) 位置的图片数据。
 */
public final class Tile implements Parcelable {
	public static final Parcelable.Creator CREATOR = new TileCreator();
	public final int x;
	public final int y;
	public final int z;
	public final byte[] data;

	public Tile(int x, int y, int z, byte[] data) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes x, y, z, then the data bytes: the order TileCreator.readTile reads.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(z);
		out.writeByteArray(data);
	}
}
