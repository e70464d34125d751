/*
 * Round-trips POI models through Parcels and checks PoiResult's page count. strings() builds a
 * Parcel of plain strings that assertRoundTrip hands to a creator, then compares the bytes written
 * back with the input, so each model must write its fields in the same order and number as it
 * reads them. Discount is instead written from its setters and read back. PoiResult.create is
 * checked with zero, partial-page and large totals.
 */
package com.amap.api.services.poisearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.CoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The POI models cross a Parcel through their creators; a result page counts its pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiParcelTest {

	private static Parcel strings(String... values) {
		Parcel parcel = Parcel.obtain();
		for (String v : values) {
			parcel.writeString(v);
		}
		// Rewound so the creator's first read gets the first string.
		parcel.setDataPosition(0);
		return parcel;
	}

	/** Read by the creator, then written again: the same bytes come out. */
	private static void assertRoundTrip(Parcelable.Creator creator, Parcel in) {
		// The input bytes are taken before the creator reads the parcel; the simple class name
		// labels the assertion when the bytes differ.
		byte[] before = in.marshall();
		Parcelable model = (Parcelable) creator.createFromParcel(in);
		Parcel out = Parcel.obtain();
		model.writeToParcel(out, 0);
		assertArrayEquals(model.getClass().getSimpleName(), before, out.marshall());
	}

	@Test
	public void discountKeepsItsDatesAndPhotos() {
		Discount discount = new Discount();
		discount.setTitle("午餐八折");
		discount.setStartTime(CoreUtil.parseDate("2014-05-01 10:00:00"));
		discount.setEndTime(CoreUtil.parseDate("2014-05-31 22:00:00"));
		discount.setSoldCount(42);
		discount.addPhotos(new Photo("门面", "http://127.0.0.1/p.jpg"));
		Parcel parcel = Parcel.obtain();
		discount.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);

		Discount back = (Discount) Discount.CREATOR.createFromParcel(parcel);

		assertEquals("午餐八折", back.getTitle());
		// Both sides come from the same parseDate call, so the check does not depend on the time
		// zone parseDate uses.
		assertEquals(CoreUtil.parseDate("2014-05-01 10:00:00"), back.getStartTime());
		assertEquals(CoreUtil.parseDate("2014-05-31 22:00:00"), back.getEndTime());
		assertEquals(42, back.getSoldCount());
		assertEquals("http://127.0.0.1/p.jpg", ((Photo) back.getPhotos().get(0)).getUrl());
	}

	@Test
	public void detailModelsCrossAParcel() {
		assertRoundTrip(Hotel.CREATOR, strings("五星级", "4.5", "近地铁"));
		assertRoundTrip(Dining.CREATOR, strings("川菜", "4.0", "老店"));
		// Cinema gets two strings and Groupbuy five, against three for Hotel and Dining; a missing
		// or extra string would make the re-written bytes differ from the input.
		assertRoundTrip(Cinema.CREATOR, strings("4.8", "IMAX"));
		assertRoundTrip(Groupbuy.CREATOR, strings("双人套餐", "含饮料", "2014-05-01 00:00:00", "2014-06-01 00:00:00",
				"http://127.0.0.1/g"));
		for (Parcelable.Creator creator : new Parcelable.Creator[] { Hotel.CREATOR, Dining.CREATOR, Cinema.CREATOR,
				Groupbuy.CREATOR, Discount.CREATOR, Photo.CREATOR }) {
			// newArray must return an array of exactly the requested length for each creator.
			assertEquals(3, creator.newArray(3).length);
		}
	}

	@Test
	public void pagesAreRoundedUpAndCappedAtThirty() {
		PoiSearch$Query query = new PoiSearch$Query("酒店", "", "北京");
		// 95 results at 20 per page gives 4.75, rounded up to 5; a total of 0 gives 0 pages; 1000
		// results would make 50 pages but come out as 30.
		assertEquals(5, PoiResult.create(new PoiResultData(query, null, 95, 20, null, null), new ArrayList()).getPageCount());
		assertEquals(0, PoiResult.create(new PoiResultData(query, null, 0, 20, null, null), new ArrayList()).getPageCount());
		assertEquals(30, PoiResult.create(new PoiResultData(query, null, 1000, 20, null, null), new ArrayList()).getPageCount());
		// A null list is accepted, and the result hands back the same query it was created with.
		assertEquals(query, PoiResult.create(new PoiResultData(query, null, 1, 20, null, null), null).getQuery());
	}
}
