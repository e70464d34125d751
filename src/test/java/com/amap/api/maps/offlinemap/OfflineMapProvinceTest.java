/*
 * Checks that an OfflineMapProvince keeps its name, code, url, state, size, version and completion
 * value across writeToParcel and CREATOR.createFromParcel, under Robolectric with a plain
 * Application.
 */
package com.amap.api.maps.offlinemap;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineMapProvinceTest {

	@Test
	public void provinceCrossesAParcelWithItsDownloadState() {
		OfflineMapProvince province = new OfflineMapProvince();
		province.setProvinceName("北京");
		province.setProvinceCode("010");
		province.setUrl("http://127.0.0.1/beijing.zip");
		province.setState(4);
		province.setSize(123456789L);
		province.setVersion("20140101");
		province.setCompleteCode(60);
		Parcel parcel = Parcel.obtain();
		province.writeToParcel(parcel, 0);
		// Rewinding to 0 makes the creator read from the first field written, not from the end of
		// the data.
		parcel.setDataPosition(0);

		OfflineMapProvince back = (OfflineMapProvince) OfflineMapProvince.CREATOR.createFromParcel(parcel);

		assertEquals("http://127.0.0.1/beijing.zip", back.getUrl());
		assertEquals(4, back.getState());
		// The L literal makes assertEquals compare longs, matching the type of getSize().
		assertEquals(123456789L, back.getSize());
		assertEquals("20140101", back.getVersion());
		assertEquals(60, back.getcompleteCode());
		assertEquals("北京", back.getProvinceName());
		assertEquals("010", back.getProvinceCode());
	}
}
