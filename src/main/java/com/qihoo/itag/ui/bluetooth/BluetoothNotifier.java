/*
 * Singleton that reports Bluetooth state to the user through one notification slot.
 * showBluetoothWarning branches three ways: with Bluetooth on, it broadcasts the status-changed
 * action so an open BluetoothDisableActivity closes, and clears the notification; with it off and
 * the app in the foreground, it opens BluetoothDisableActivity; with it off in the background, it
 * posts a notification that opens MainActivity. cancelBluetoothWarning clears the same slot.
 */
package com.qihoo.itag.ui.bluetooth;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.util.BluetoothUtils;

public final class BluetoothNotifier {

	private final int notificationId;
	private NotificationManager notificationManager;
	private Notification notification;

	public BluetoothNotifier() {
		// One fixed id for notify and both cancel calls, so a new warning replaces the previous
		// one.
		notificationId = 1000;
		notificationManager = (NotificationManager) MainApplication.getInstance().getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_notification, "预警", System.currentTimeMillis());
	}

	/**
	 * Created eagerly when the class loads, so MainApplication must already supply its app context
	 * by then.
	 */
	private static BluetoothNotifier instance = new BluetoothNotifier();

	public static BluetoothNotifier getInstance() {
		return instance;
	}

	public final void showBluetoothWarning() {
		if(BluetoothUtils.isBluetoothEnabled()){
            Intent intent = new Intent("com.qihoo.itag.ACTION_FROM_BLUETOOTH_STATUS_CHANGED");
            MainApplication.getInstance().getAppContext().sendBroadcast(intent);
        	notificationManager.cancel(notificationId);
		} else {
			if (UserSession.isAppForeground()) {
				BluetoothDisableActivity.start(MainApplication.getInstance().getAppContext());
			} else {
				Intent intent = new Intent(MainApplication.getInstance().getAppContext(), MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity in its task; the
                // custom action tags this launch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("com.itag.qihoo.ACTION_RROM_BLUETOOTH_STATUES");
                // FLAG_UPDATE_CURRENT reuses one pending intent and refreshes it on repeat
                // warnings.
                PendingIntent pIntent = PendingIntent.getActivity(MainApplication.getInstance().getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification = new Notification.Builder(MainApplication.getInstance().getAppContext())
                        .setSmallIcon(R.drawable.ic_notification).setTicker("预警")
                        .setContentTitle("预警").setContentText("蓝牙功能关闭会导致防丢卫士功能不可用")
                        .setContentIntent(pIntent).setAutoCancel(true).build();
                notification.when = System.currentTimeMillis();
                notificationManager.notify(notificationId, notification);
			}
		}
	}

	/**
	 * 取消蓝牙未开启提醒
	 */
	public final void cancelBluetoothWarning() {
		notificationManager.cancel(notificationId);
	}

}
