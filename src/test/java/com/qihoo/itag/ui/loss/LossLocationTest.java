/*
 * Checks where a lost tag is recorded as having been: the loss reuses a cached fix younger than
 * five minutes, or else registers one location listener on the network provider. That listener
 * takes the first fix that arrives, copies its "desc" extra into the address, stores the result on
 * the DeviceInfo and in LossLocationCache, then removes itself. The main screen later shows that
 * address. Each test gets a fresh LossHost with one bound tag and closes it afterwards, so no
 * request or cached fix carries over between tests.
 */
package com.qihoo.itag.ui.loss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.itag.TestApp;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.tag.StandInTag;

/** Where a lost tag was: the host's location fix, or the one cached less than five minutes ago. */
@RunWith(RobolectricTestRunner.class)
public class LossLocationTest {
	/**
	 * The one tag this class binds; setUp looks up its DeviceInfo by the same string.
	 */
	private static final String ADDRESS = "AA:BB:CC:DD:EE:82";

	private LossHost host;
	private StandInTag tag;
	private DeviceInfo device;
	private LocationManager locations;

	@Before
	public void setUp() {
		host = new LossHost();
		tag = host.bind(ADDRESS);
		device = DeviceManager.getInstance().findDevice(ADDRESS);
		// Every fix in these tests comes from the network provider, so setUp enables it on the
		// shadow before any loss can ask for updates.
		locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Depth-first search for a TextView whose text matches exactly. isShown() also needs every
	 * ancestor to be visible, so text that is present but hidden does not count.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theHostsFixIsStoredForTheLostTagAndMainShowsIt() {
		host.lose(tag, device);
		// No fix is cached yet, so the loss registers exactly one listener.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.98);
		here.setLongitude(116.30);
		Bundle extras = new Bundle();
		extras.putString("desc", "北京市海淀区中关村大街1号");
		here.setExtras(extras);
		// The shadow hands the fix to the registered listener, and the short idle lets the work it
		// posts finish before the checks.
		shadowOf(locations).simulateLocation(here);
		TestApp.idle(100);

		LossLocation stored = device.getLocation();
		assertEquals(39.98, stored.getLatitude(), 0);
		assertEquals(116.30, stored.getLongitude(), 0);
		assertEquals("北京市海淀区中关村大街1号", stored.getAddress());
		// The listener is gone after the first fix, so a later fix would not overwrite this one.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		assertEquals("北京市海淀区中关村大街1号", LossLocationCache.getCachedLocation().getAddress());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestApp.idle(100);
		assertTrue(shows(main.getWindow().getDecorView(), "北京市海淀区中关村大街1号"));

		// The old cache and the comeBack before the next lose make the second loss ask for a new
		// fix instead of reusing the one just stored.
		cacheAFixSixMinutesOld();
		host.comeBack(tag, device);
		host.lose(tag, device);
		deliverFix(null);
		// The helper sets no "desc" here, so both the device and the cache get an empty address
		// rather than keeping the earlier one.
		assertEquals("a fix without \"desc\" keeps the address \"\"", "", device.getLocation().getAddress());
		assertEquals("", LossLocationCache.getCachedLocation().getAddress());
	}

	@Test
	public void aFixYoungerThanFiveMinutesIsReusedAnOlderOneIsNot() {
		// The two cached ages, 4 and 6 minutes (240000 and 360000 ms before now), sit on either
		// side of the five-minute limit.
		long now = System.currentTimeMillis();
		PrefsHelper prefs = PrefsHelper.getInstance(host.app);
		prefs.putString("location", new LossLocation(116.30, 39.98, "中关村", now - 4 * 60 * 1000).toJson().toString());
		host.lose(tag, device);

		assertEquals("中关村", device.getLocation().getAddress());
		// The 4-minute-old fix is reused, so no listener was registered.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

		prefs.putString("location", new LossLocation(116.30, 39.98, "中关村", now - 6 * 60 * 1000).toJson().toString());
		host.comeBack(tag, device);
		host.lose(tag, device);

		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		// The test idles 12 s with no fix, and by then the request has ended by itself.
		TestApp.idle(12000);
		assertTrue("the request times out", shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aTagLostAfterAnEarlyFixGetsTheNextFixPastTheFirstTimeout() {
		StandInTag other = host.bind("AA:BB:CC:DD:EE:86");
		DeviceInfo otherDevice = DeviceManager.getInstance().findDevice("AA:BB:CC:DD:EE:86");
		// The second tag is weakened now and dropped later, so its loss, and its own request,
		// begin 3 s after the first tag's.
		host.weaken(other, otherDevice);
		host.lose(tag, device);
		deliverFix(null);
		// Without this, the second tag's loss would reuse the fix the first tag just cached.
		cacheAFixSixMinutesOld();

		TestApp.idle(3000);
		host.drop(other, otherDevice);
		TestApp.idle(10000);
		// The fix arrives 3000 + 10000 = 13000 ms after the first request but only 10000 ms after
		// the second, so only the second request can still take it.
		deliverFix("北京市海淀区中关村大街1号");

		assertNotNull("the second tag's request outlives the first one's timeout", otherDevice.getLocation());
		assertEquals("北京市海淀区中关村大街1号", otherDevice.getLocation().getAddress());
	}

	/** The host's fix, with the place in its "desc" extra unless place is null. */
	private void deliverFix(String place) {
		// No coordinates are set, so the fix carries latitude and longitude 0. Only the address is
		// checked after it.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		Bundle extras = new Bundle();
		if (place != null) {
			extras.putString("desc", place);
		}
		fix.setExtras(extras);
		shadowOf(locations).simulateLocation(fix);
		TestApp.idle(100);
	}

	/** A cached fix too old to reuse, so the next loss asks the host again. */
	private void cacheAFixSixMinutesOld() {
		// 6 * 60 * 1000 = 360000 ms, one minute past the reuse limit.
		PrefsHelper.getInstance(host.app).putString("location",
				new LossLocation(116.30, 39.98, "中关村", System.currentTimeMillis() - 6 * 60 * 1000).toJson().toString());
	}
}
