package com.qihoo.itag.ui.loss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.qihoo.itag.TestApp;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.tag.StandInTag;

/** Tags at 5 % or below are listed in one notification, which goes once none is low. */
@RunWith(RobolectricTestRunner.class)
public class LowBatteryNotifierTest {
	private LossHost host;

	@Before
	public void setUp() {
		host = new LossHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	private static DeviceInfo device(StandInTag tag) {
		return DeviceManager.getInstance().findDevice(tag.getAddress());
	}

	/**
	 * The keep-alive timer polls the battery (three readings, a second apart) of a tag not polled
	 * within the hour: here one that was just reconnected.
	 */
	private void poll(StandInTag tag, int percent) {
		tag.setBattery(percent);
		host.fireKeeper();
		TestApp.await(() -> device(tag).getBattery() == percent, 8000);
	}

	private void reconnect(StandInTag tag) {
		tag.goOutOfRange();
		TestApp.await(() -> TestApp.status(tag.getAddress()) != 5, 5000);
		tag.comeBackInRange();
		TestApp.await(() -> TestApp.status(tag.getAddress()) == 5, 10000);
	}

	private String notice() {
		Notification n = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1000);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void lowTagsAreListedUntilNoneIsLow() {
		StandInTag a = host.bind("AA:BB:CC:DD:EE:84");
		StandInTag b = host.bind("AA:BB:CC:DD:EE:85");
		poll(a, 4);
		TestApp.await(() -> notice() != null, 5000);
		assertEquals(device(a).getName() + "电量低于5%", notice());
		reconnect(b);
		poll(b, 3);
		TestApp.await(() -> notice().contains("2个设备"), 5000);
		assertEquals(device(a).getName() + "、" + device(b).getName() + "2个设备电量低于5%", notice());

		reconnect(b);
		poll(b, 80);
		reconnect(a);
		poll(a, 80);
		a.setBattery(4);
		// the poll's last reading is low, but the stored average is not: no tag is listed
		TestApp.await(() -> notice() == null, 8000);
	}
}
