/*
 * Exercises Inputtips end to end: ask() builds an Inputtips whose listener records the tips, the
 * result code and the answering thread, sends the request, then drives the main looper until an
 * answer arrives. One test checks the answer's thread and contents, one that an empty keyword
 * throws before any answer, and one that Tip survives a Parcel alone and in a typed array.
 */
package com.amap.api.services.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Parcel;

import com.amap.api.services.core.AMapException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Inputtips asks on a worker thread and answers through its listener on the thread that made it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputtipsTest {
	private List<Tip> tips;
	/**
	 * Starts at -1 so that a run with no answer cannot be mistaken for result 0.
	 */
	private int code = -1;
	/**
	 * Stays null until the listener runs; both ask's wait loop and the empty-keyword test rely on
	 * that.
	 */
	private Thread answeredOn;

	private void ask(String keyword, String city) throws Exception {
		Inputtips inputtips = new Inputtips(RuntimeEnvironment.getApplication(), new Inputtips.InputtipsListener() {
			@Override
			public void onGetInputtips(List list, int resultCode) {
				tips = list;
				code = resultCode;
				answeredOn = Thread.currentThread();
			}
		});
		inputtips.requestInputtips(keyword, city);
		// Polls up to 500 times with 10 ms sleeps, about five seconds, idling the paused main
		// looper each time so a posted answer runs; it stops as soon as answeredOn is set.
		for (int i = 0; i < 500 && answeredOn == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void keywordIsAnsweredOnTheMainThread() throws Exception {
		ask("站", "北京");

		// Identity with the main looper's thread shows the answer was posted back rather than
		// delivered on the thread that did the work.
		assertSame(Looper.getMainLooper().getThread(), answeredOn);
		assertEquals(0, code);
		assertEquals(2, tips.size());
		for (Tip tip : tips) {
			assertTrue(tip.getName().contains("站"));
			assertTrue(tip.getDistrict().startsWith("北京"));
		}
	}

	@Test
	public void emptyKeywordIsRefusedAtOnce() throws Exception {
		try {
			ask("", null);
			// Reached only if ask returns without throwing.
			fail();
		} catch (AMapException e) {
			assertEquals(AMapException.ERROR_INVALID_PARAMETER, e.getMessage());
			assertTrue(e.getErrorCode() != 0);
		}
		// Still null, so the refused request did not also deliver an answer to the listener.
		assertNull(answeredOn);
	}

	@Test
	public void tipCrossesAParcel() {
		Parcel parcel = Parcel.obtain();
		new Tip("中关村", "北京市海淀区").writeToParcel(parcel, 0);
		parcel.setDataPosition(0);

		Tip back = (Tip) Tip.CREATOR.createFromParcel(parcel);

		assertEquals("中关村", back.getName());
		assertEquals("北京市海淀区", back.getDistrict());

		Parcel tips = Parcel.obtain();
		tips.writeTypedArray(new Tip[] { back, new Tip("西单", "北京市西城区") }, 0);
		tips.setDataPosition(0);
		// Each entry is rebuilt through Tip.CREATOR; index 1 is the second Tip written.
		Object[] array = tips.createTypedArray(Tip.CREATOR);
		assertEquals("西单", ((Tip) array[1]).getName());
	}
}
