/*
 * Builds a StreetNumber from a hand-written Parcel through StreetNumberCreator, writes it out
 * again, reads that back through StreetNumber.CREATOR, then checks that a typed array of one
 * element also survives.
 */
package com.amap.api.services.geocoder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreetNumberCreatorTest {

	@Test
	public void streetNumberCrossesAParcel() {
		Parcel parcel = Parcel.obtain();
		// Three strings and then a float, in the order the assertions expect street, number,
		// direction and distance; a different order would shift every field.
		parcel.writeString("阜通东大街");
		parcel.writeString("6号");
		parcel.writeString("东北");
		parcel.writeFloat(35.5F);
		parcel.setDataPosition(0);
		StreetNumber number = new StreetNumberCreator().createStreetNumber(parcel);
		Parcel again = Parcel.obtain();
		number.writeToParcel(again, 0);
		again.setDataPosition(0);

		StreetNumber back = (StreetNumber) StreetNumber.CREATOR.createFromParcel(again);

		assertEquals("阜通东大街", back.getStreet());
		assertEquals("6号", back.getNumber());
		assertEquals("东北", back.getDirection());
		assertEquals(35.5F, back.getDistance(), 0);

		Parcel numbers = Parcel.obtain();
		numbers.writeTypedArray(new StreetNumber[] { back }, 0);
		numbers.setDataPosition(0);
		// createTypedArray reads the count and one element per entry, so index 0 is the copy
		// written just above.
		assertEquals("6号", ((StreetNumber) numbers.createTypedArray(StreetNumber.CREATOR)[0]).getNumber());
	}
}
