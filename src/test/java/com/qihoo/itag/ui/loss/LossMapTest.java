/*
 * Checks the loss map screen. Tapping the loss address on the main screen starts LossMapActivity,
 * and the test builds that activity from the captured intent. The screen then shows the title, the
 * address and the formatted time, and centres the map camera and one marker on the stored fix.
 * Zoom buttons disable at the zoom limits, and the recenter button restores the opening camera.
 * The test also covers the marker's info window and the back button. LossMapActivity.start
 * refuses, with a toast, a device that has no loss location or that DeviceManager does not know.
 * Native graphics mode lets the map draw and the screenshot render.
 */
package com.qihoo.itag.ui.loss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.qihoo.itag.R;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import standin.tag.StandInTag;

/** Where a tag was lost, on the map: centred there with a marker, zoom buttons with limits, recenter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LossMapTest {
	private static final String ADDRESS = "AA:BB:CC:DD:EE:83";
	/**
	 * A fixed epoch time in milliseconds, used for the hand-made location in the refusal test.
	 */
	private static final long TIME = 1400000000000L;

	private LossHost host;
	private StandInTag tag;
	private DeviceInfo device;

	@Before
	public void setUp() {
		host = new LossHost();
		tag = host.bind(ADDRESS);
		device = DeviceManager.getInstance().findDevice(ADDRESS);
		// The recorded starts are cleared so that a later getNextStartedActivity sees only
		// activities this test started.
		shadowOf(host.app).clearNextStartedActivities();
	}

	@After
	public void tearDown() {
		host.close();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The clickable view holding the text shown. */
	private static View clickedParent(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			View v = view;
			while (!v.hasOnClickListeners()) {
				v = (View) v.getParent();
			}
			return v;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickedParent(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(LossMapActivity map, int id, int times) {
		for (int i = 0; i < times; i++) {
			map.findViewById(id).performClick();
		}
	}

	@Test
	public void mapShowsWhereTheTagWasLost() throws Exception {
		// The cached fix is stamped now, so the loss reuses it and no location request is needed.
		PrefsHelper.getInstance(host.app).putString("location",
				new LossLocation(116.30, 39.98, "北京市海淀区中关村大街1号", System.currentTimeMillis()).toJson().toString());
		host.lose(tag, device);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestApp.idle(100);
		// Cleared again so the next started activity read is the one the address click starts, not
		// anything started while the main screen launched.
		shadowOf(host.app).clearNextStartedActivities();
		clickedParent(main.getWindow().getDecorView(), "北京市海淀区中关村大街1号").performClick();
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		LossMapActivity map = Robolectric.buildActivity(LossMapActivity.class, intent).setup().get();
		TestApp.idle(100);

		View root = map.getWindow().getDecorView();
		assertEquals("\"" + device.getName() + "\"丢失的位置", text(root, R.id.title_mid_textview));
		assertEquals("北京市海淀区中关村大街1号", text(root, R.id.bottom_address));
		// The time line is the stored fix's time formatted with this date pattern in the default
		// time zone.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(device.getLocation().getTime()), text(root, R.id.bottom_time));
		TestApp.screenshot(map, "loss_map");
		CameraPosition camera = map.aMap.getCameraPosition();
		assertEquals(39.98, camera.target.latitude, 0);
		assertEquals(116.30, camera.target.longitude, 0);
		// The map opens at zoom 15 on the loss point.
		assertEquals(15F, camera.zoom, 0);
		Marker marker = map.aMap.getMarkers().get(0);
		assertEquals(39.98, marker.getPosition().latitude, 0);

		// Five steps up from 15 reach 20, where zoom-in disables and zoom-out stays enabled.
		click(map, R.id.bottom_zoom_in, 5);
		assertEquals(20F, map.aMap.getCameraPosition().zoom, 0);
		assertFalse(map.zoomInButton.isEnabled());
		assertTrue(map.zoomOutButton.isEnabled());
		// Sixteen steps down from 20 go far enough to reach the lower limit, where zoom-out
		// disables.
		click(map, R.id.bottom_zoom_out, 16);
		assertTrue(map.zoomInButton.isEnabled());
		assertFalse(map.zoomOutButton.isEnabled());
		// Recenter brings back zoom 15 and gives bearing 30, away from both limits, so both
		// buttons are enabled again.
		click(map, R.id.bottom_locaition, 1);
		assertEquals(15F, map.aMap.getCameraPosition().zoom, 0);
		assertEquals(30F, map.aMap.getCameraPosition().bearing, 0);
		assertTrue(map.zoomInButton.isEnabled() && map.zoomOutButton.isEnabled());

		MapView mapView = (MapView) map.findViewById(R.id.map);
		long t = SystemClock.uptimeMillis();
		// The camera is centred on the marker, so a release just above the view's centre lands on
		// it.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, mapView.getWidth() / 2F, mapView.getHeight() / 2F - 10, 0));
		assertTrue("a tap on the marker opens its info window", marker.isInfoWindowShown());
		assertEquals(1, mapView.getChildCount());

		// The title's left button finishes the map screen.
		root.findViewById(R.id.title_left_button).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void noPlaceOrUnknownTagOpensNoMap() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(host.app).clearNextStartedActivities();
		// The device has no loss location yet, so start shows the toast and opens nothing.
		LossMapActivity.start(main, device);
		assertEquals("设备地址为空", ShadowToast.getTextOfLatestToast());

		// A location set through the loss callback, even one with an empty address, is enough for
		// start to raise no toast.
		DeviceManager.getInstance().setLossCallback(ADDRESS, new LossLocation(255.0, 255.0, "", TIME));
		ShadowToast.reset();
		LossMapActivity.start(main, device);
		assertNull(ShadowToast.getLatestToast());

		// A DeviceInfo that DeviceManager does not know gets the same toast as a device without a
		// location.
		LossMapActivity.start(main, new DeviceInfo("AA:BB:CC:DD:EE:99"));
		assertEquals("设备地址为空", ShadowToast.getTextOfLatestToast());
		// Both the activity's and the application's recorded starts are checked.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}
}
