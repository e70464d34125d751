/*
 * Checks that map models survive a Parcel round trip: each test builds a model, serialises it with
 * written(), reads it back through the class's CREATOR and compares fields one by one. Robolectric
 * supplies a working Parcel, and the plain Application in the config keeps the app's own
 * Application out of the run.
 */
package com.amap.api.maps.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map models cross a Parcel through their creators and come back whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisibleRegionCreatorTest {

	/**
	 * Writes p into a fresh Parcel and rewinds it; without setDataPosition(0) the creator would
	 * start reading after the last written byte and get no data.
	 */
	private static Parcel written(android.os.Parcelable p) {
		Parcel parcel = Parcel.obtain();
		p.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return parcel;
	}

	@Test
	public void regionKeepsItsIdCornersAndBounds() {
		LatLngBounds bounds = new LatLngBounds(new LatLng(39.8, 116.3), new LatLng(40.0, 116.5));
		VisibleRegion region = new VisibleRegion(7, new LatLng(39.8, 116.3), new LatLng(39.8, 116.5),
				new LatLng(40.0, 116.3), new LatLng(40.0, 116.5), bounds);

		VisibleRegion back = VisibleRegion.CREATOR.createFromParcel(written(region));

		// The id is checked alongside the corners, so it is written and read back with them.
		assertEquals(7, back.getId());
		// A delta of 0 requires every coordinate to come back exactly as written.
		assertEquals(116.3, back.nearLeft.longitude, 0);
		assertEquals(116.5, back.nearRight.longitude, 0);
		assertEquals(40.0, back.farLeft.latitude, 0);
		assertEquals(116.5, back.farRight.longitude, 0);
		assertEquals(39.8, back.latLngBounds.southwest.latitude, 0);
		assertEquals(40.0, back.latLngBounds.northeast.latitude, 0);
	}

	@Test
	public void tileKeepsItsPlaceAndBytes() {
		Tile back = (Tile) Tile.CREATOR.createFromParcel(written(new Tile(3, 5, 12, new byte[] { 1, 2, 3 })));

		assertEquals(3, back.x);
		assertEquals(5, back.y);
		assertEquals(12, back.z);
		// The byte array is compared element by element, so both the payload's length and its
		// order must survive.
		assertArrayEquals(new byte[] { 1, 2, 3 }, back.data);
	}
}
