/*
 * Shows or clears one notification that names the devices the DAO reports as low on battery. Each
 * call re-queries the DAO. A null or empty result cancels the notification; otherwise it is
 * rebuilt and posted under the same ID, replacing the previous one.
 */
package com.qihoo.itag.ui.loss;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.db.dao.DeviceDao;
import com.qihoo.itag.db.table.Device;
import com.qihoo.itag.ui.main.MainActivity;

import java.util.List;

public final class LowBatteryNotifier {
	private static LowBatteryNotifier instance = new LowBatteryNotifier();
	/**
	 * Fixed ID 1000, so notify replaces and cancel removes the same notification.
	 */
	private final int                 notificationId;
	private NotificationManager       notificationManager;
	private Notification              notification;

	private LowBatteryNotifier() {
		notificationId = 1000;
		notificationManager = (NotificationManager) MainApplication.getInstance().getAppContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher, "低电量提醒", System.currentTimeMillis());
	}

	public static LowBatteryNotifier getInstance() {
		return instance;
	}

	public final void notifyLowBattery() {
		// Nothing here remembers what was shown before; the state comes only from this query.
		List<Device> devices = DeviceDao.getInstance().queryLowBatteryLocked();
		if (devices == null || devices.size() == 0) {
			notificationManager.cancel(notificationId);
		} else {
			Intent intent = new Intent(MainApplication.getInstance().getAppContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getInstance().getAppContext(), 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification = new Notification.Builder(MainApplication.getInstance().getAppContext())
					.setSmallIcon(R.drawable.ic_launcher).setTicker("低电量提醒").setContentTitle("低电量提醒")
					.setContentText(buildMessage(devices)).setContentIntent(pendingIntent).setAutoCancel(true).build();
			notification.when = System.currentTimeMillis();
			notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * Joins names with the list separator, and with more than one device appends the count and a
	 * unit word. For devices A and B the text is A、B2个设备电量低于5%; for A alone it is A电量低于5%.
	 */
	private static String buildMessage(List<Device> devices) {
		int total = devices.size();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < total; i++) {
			sb.append(devices.get(i).name);
			if (i < total - 1) {
				sb.append("、");
			}
		}
		if (total > 1) {
			sb.append(total);
			sb.append("个设备");
		}
		sb.append("电量低于5%");
		return sb.toString();
	}
}
