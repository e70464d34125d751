/*
 * Rebuilds Tile objects from a Parcel and allocates Tile arrays; the untyped Creator methods only
 * delegate to the typed helpers below.
 */
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

class TileCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return readTile(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createTileArray(size);
	}

	public Tile readTile(Parcel p) {
		// The values are read positionally as x, y, z and then the data bytes, so whatever writes
		// a Tile must use that same order.
		int x = p.readInt();
		int y = p.readInt();
		int z = p.readInt();
		byte[] data = p.createByteArray();
		return new Tile(x, y, z, data);
	}

	public Tile[] createTileArray(int size) {
		return new Tile[size];
	}
}
