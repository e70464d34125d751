/*
 * Checks what the app does when a bound tag is lost or presses its call button. In the foreground
 * the alarm plays and LossWarningActivity is started with an action that tells the two cases
 * apart. Its single button stops the alarm and clears LossAlertManager, and the tag coming back
 * closes the screen. In the background a notification is posted instead of starting the screen.
 * host.runService() lets the service act on queued requests, so tests call it after each step the
 * service must handle.
 */
package com.qihoo.itag.ui.loss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.service.BluetoothLeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.tag.StandInTag;

/** A bound tag lost or calling the phone: the alarm, the warning screen or a notification. */
@RunWith(RobolectricTestRunner.class)
public class LossWarningTest {
	private static final String ADDRESS = "AA:BB:CC:DD:EE:81";

	private LossHost host;
	private StandInTag tag;
	private DeviceInfo device;

	@Before
	public void setUp() {
		host = new LossHost();
		tag = host.bind(ADDRESS);
		device = DeviceManager.getInstance().findDevice(ADDRESS);
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** The screen the app asked the system to open, now opened. */
	private ActivityController<LossWarningActivity> openedWarning(String action) {
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals(LossWarningActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(action, intent.getAction());
		return Robolectric.buildActivity(LossWarningActivity.class, intent).setup();
	}

	private static String text(LossWarningActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void lostTagRingsAndSaysWhichUntilDismissed() {
		host.lose(tag, device);

		assertTrue(host.alarmPlaying());
		LossWarningActivity warning = openedWarning("com.qihoo.itag.ACTION_FROM_DEVICE_LOSS").get();
		assertEquals("您的\"" + device.getName() + "\"与手机失去联系啦", text(warning, R.id.message));
		TestApp.idle(500);
		// Half a second later nothing new has been started, so the warning screen is not started
		// again.
		assertNull("the warning does not reopen itself", shadowOf(host.app).getNextStartedActivity());

		warning.findViewById(R.id.button_single).performClick();
		// The dismissal reaches the service only when it runs, so the service runs before the
		// alarm is checked.
		host.runService();
		assertTrue(warning.isFinishing());
		assertFalse(host.alarmPlaying());
		assertTrue(LossAlertManager.getInstance().getDevices().isEmpty());
	}

	@Test
	public void tagComingBackClosesTheWarning() {
		host.lose(tag, device);
		LossWarningActivity warning = openedWarning("com.qihoo.itag.ACTION_FROM_DEVICE_LOSS").get();

		host.comeBack(tag, device);
		host.runService();

		assertTrue(warning.isFinishing());
		assertFalse(host.alarmPlaying());
	}

	@Test
	public void inTheBackgroundANotificationInstead() {
		// Weakening first and dropping after the move to the background makes the loss happen
		// while the app is in the background.
		host.weaken(tag, device);
		host.toBackground();
		host.drop(tag, device);

		assertTrue(host.alarmPlaying());
		assertNull(shadowOf(host.app).getNextStartedActivity());
		Notification n = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.drawable.ic_notification);
		assertEquals("您的\"" + device.getName() + "\"与手机失去联系啦", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's tap intent carries the tag's address in "extra_phone", the extra
		// MainActivity reads to select that tag's page.
		assertEquals(ADDRESS, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("extra_phone"));
	}

	@Test
	public void tagKeyFourCallsThePhone() {
		// Button 4 is the tag's call for the phone. The idle delivers the press and runService
		// lets the service react to it.
		tag.pressButton(4);
		TestApp.idle(100);
		host.runService();

		assertTrue(host.alarmPlaying());
		LossWarningActivity calling = openedWarning("com.qihoo.itag.ACTION_FROM_FIND_DIVICE").get();
		assertEquals("防丢卫士正在呼叫手机 ", text(calling, R.id.message));
		calling.findViewById(R.id.button_single).performClick();
		host.runService();
		assertFalse(host.alarmPlaying());

		// The same call from the background posts a notification under image_main_p_halo instead
		// of starting the screen.
		host.toBackground();
		tag.pressButton(4);
		TestApp.idle(100);
		host.runService();
		Notification n = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.drawable.image_main_p_halo);
		assertEquals("收到\"" + device.getName() + "\"的呼叫", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aCallFromNoKnownTagInTheBackgroundStillNotifies() {
		host.toBackground();
		Bundle extras = new Bundle();
		// This address is bound to no tag.
		extras.putString("com.qihoo.itag.EXTRA_DEVICE_ADDRESS", "AA:BB:CC:DD:EE:99");
		// The find action goes straight to the service, with no tag press behind it.
		BluetoothLeService.startServiceWithExtras(host.app, "com.qihoo.itag.ACTION_FIND_DEVICE", extras);
		host.runService();

		Notification n = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.drawable.image_main_p_halo);
		assertEquals("查找", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("呼叫你", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
