package com.qihoo.itag.ui.loss;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.qihoo.itag.TestApp;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.service.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Collections;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/**
 * The host the loss jobs run on: the app signed in on the stand-in server, the phone's ring volume up,
 * Bluetooth on, the background service running the intents the app sends it, as the system does.
 */
public final class LossHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public final BluetoothLeService service;

	public LossHost() {
		StandInServer.start();
		StandInServer.reset();
		TestApp.reset();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		StandInTag.enableBluetooth();
		TestApp.signIn("13800000008", "abc123");
		service = Robolectric.buildService(BluetoothLeService.class).create().get();
	}

	/** Drops every link, so no tag of this test answers into the next one. */
	void close() {
		StandInTag.switchBluetooth(false);
		TestApp.idle(100);
	}

	/** A tag bound to the signed-in account. */
	public StandInTag bind(String address) {
		StandInTag tag = new StandInTag(address);
		TestApp.bind(address, tag.getName());
		runService();
		return tag;
	}

	/** The tag walks away: a weak signal (read while the app is in front), then the link drops. */
	public void lose(StandInTag tag, DeviceInfo device) {
		weaken(tag, device);
		drop(tag, device);
	}

	void weaken(StandInTag tag, DeviceInfo device) {
		tag.setRssi(-85);
		fireKeeper();
		TestApp.await(() -> device.getRssi() == -85, 8000);
	}

	void drop(StandInTag tag, DeviceInfo device) {
		tag.goOutOfRange();
		TestApp.await(() -> device.getStatus() == 1, 5000);
		runService();
	}

	/** The tag is back in range and the next keep-alive connects it again. */
	void comeBack(StandInTag tag, DeviceInfo device) {
		tag.comeBackInRange();
		fireKeeper();
		TestApp.await(() -> device.getStatus() == 5, 10000);
	}

	/** The service's keep-alive timer goes off. */
	public void fireKeeper() {
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(keeper());
		TestApp.idle(10);
	}

	/** The service's keep-alive timer, or null when none is set. */
	public ShadowAlarmManager.ScheduledAlarm keeper() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/** Runs the service intents the app sent. */
	public void runService() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (BluetoothLeService.class.getName().equals(intent.getComponent().getClassName())) {
				service.onStartCommand(intent, 0, 1);
			}
		}
	}

	/** Another app's screen on top: this app is in the background. */
	void toBackground() {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	public boolean alarmPlaying() {
		try {
			Field field = AlarmPlayer.class.getDeclaredField("mediaPlayer");
			field.setAccessible(true);
			MediaPlayer player = (MediaPlayer) field.get(AlarmPlayer.getInstance(app));
			return player != null && player.isPlaying();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
