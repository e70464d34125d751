/*
 * Keeps the list of devices reported lost and turns it into alerts: the loss warning screen when
 * the app is in the foreground, system notifications when it is not. addLostDevice adds a device
 * without duplicating its address. removeDevice and stopAlarm shrink or clear the list, and once
 * it empties the notifications are cancelled and the service is asked to stop the alarm.
 * buildLossMessage renders the list as notification text, and notifyIncomingCall handles find
 * requests with the same foreground or background split.
 */
package com.qihoo.itag.ui.loss;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.DeviceNames;
import com.qihoo.itag.service.BluetoothLeService;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.util.StringChecker;
import com.qihoo.itag.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public final class LossAlertManager {
	private static LossAlertManager instance = new LossAlertManager();
	/**
	 * The two drawable IDs also serve as notification IDs, warnIconRes for loss alerts and
	 * findIconRes for find alerts, so cancelNotifications can remove each by the same number.
	 */
	private final int              warnIconRes;
	private final int              findIconRes;
	/**
	 * Raw list of DeviceInfo matched by address; getDevices returns this same list, so callers
	 * share it.
	 */
	private List                   lostDevices;
	private NotificationManager    notificationManager;
	private Notification           lossNotification;
	private Notification           findNotification;

	public LossAlertManager() {
		warnIconRes = R.drawable.ic_notification;
		findIconRes = R.drawable.image_main_p_halo;
		lostDevices = new ArrayList();
		notificationManager = (NotificationManager) MainApplication.getInstance().getAppContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		lossNotification = new Notification(warnIconRes, "丢失预警", System.currentTimeMillis());
		findNotification = new Notification(warnIconRes, "查找", System.currentTimeMillis());
	}

	public static LossAlertManager getInstance() {
		return instance;
	}

	/**
	 * Returns true only when the address was not yet listed. The alert is raised either way, so a
	 * duplicate still reopens the loss screen or reposts the notification.
	 */
	public final boolean addLostDevice(DeviceInfo deviceInfo) {
		boolean isNotify = true;
		int i = 0;
		while (i < lostDevices.size()) {
			if (((DeviceInfo) lostDevices.get(i)).getAddress().equals(deviceInfo.getAddress())) {
				isNotify = false;
				break;
			} else {
				i++;
			}
		}

		if (isNotify) {
			lostDevices.add(deviceInfo);
		}
		if (UserSession.isAppForeground()) {
			startLossActivity();
		} else {
			Intent intent = new Intent(MainApplication.getInstance().getAppContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction("com.itag.qihoo.ACTION_FROM_LOSS_NOTIFYCATION");
			// This check always passes, because the device was either just added or already
			// matched an entry; the notification carries the first listed address.
			if (lostDevices.size() > 0) {
				intent.putExtra("extra_phone", ((DeviceInfo) lostDevices.get(0)).getAddress());
			}
			PendingIntent intentInfo = PendingIntent.getActivity(MainApplication.getInstance().getAppContext(), 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			lossNotification = new Notification.Builder(MainApplication.getInstance().getAppContext())
					.setSmallIcon(warnIconRes).setTicker("丢失预警").setContentTitle("丢失预警")
					.setContentText(buildLossMessage()).setContentIntent(intentInfo).setAutoCancel(true).build();
			lossNotification.when = System.currentTimeMillis();
			// Posting under the same ID replaces any earlier loss notification, so one
			// notification covers all lost devices with rebuilt text.
			notificationManager.notify(warnIconRes, lossNotification);
		}

		return isNotify;
	}

	/**
	 * Removes the first entry with this address and returns how many remain. An unknown address
	 * changes nothing. When the last one is removed, notifications are cleared and the alarm stop
	 * is requested.
	 */
	public final int removeDevice(String address) {
		int before = lostDevices.size();
		for (int i = 0; i < lostDevices.size(); i++) {
			if (((DeviceInfo) lostDevices.get(i)).getAddress().equals(address)) {
				lostDevices.remove(i);
				break;
			}
		}

		// The before check stops a list that was already empty from cancelling and stopping again.
		// The list is empty here, so cancelNotifications does not reopen the loss screen.
		if (lostDevices.size() == 0 && before > 0) {
			cancelNotifications();
			stopAlarm();
		}
		return lostDevices.size();
	}

	public final void stopAlarm() {
		lostDevices.clear();
		BluetoothLeService.startServiceWithAction(MainApplication.getInstance().getAppContext(),
				"com.qihoo.itag.ACTION_STOP_ALARM");
	}

	public final List getDevices() {
		return lostDevices;
	}

	/**
	 * Returns an empty string for an empty list. With one device, its name is quoted inside a
	 * fixed sentence, or the color-based default name if the name is blank. With several, each
	 * stored name is quoted and the names are joined by spaces, e.g. A and B give the prefix, "A"
	 * "B", then the suffix.
	 */
	public final String buildLossMessage() {
		String message = "";
		int total = lostDevices.size();
		if (total > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("您的");
			if (total == 1) {
				String name = ((DeviceInfo) lostDevices.get(0)).getName();
				if (StringChecker.isBlank(name)) {
					name = DeviceNames.getDefaultName(((DeviceInfo) lostDevices.get(0)).getColor());
				}
				sb.append("\"").append(name).append("\"");
				sb.append("与手机失去联系啦");
			} else {
				for (int i = 0; i < total; i++) {
					sb.append("\"").append(((DeviceInfo) lostDevices.get(i)).getName()).append("\"");
					if (i < total - 1) {
						sb.append(" ");
					}
				}
				sb.append("与手机失去联系啦");
			}
			message = sb.toString();
		}
		return message;
	}

	/**
	 * Foreground opens the "calling the phone" screen and shows a short toast, or no toast when tel
	 * is non-empty but matches no device. Background posts the find notification under findIconRes.
	 */
	public final void notifyIncomingCall(String tel) {
		// The lookup runs before the branch so both the toast and the notification text can name
		// the caller; a null result falls back to the generic text.
		DeviceInfo device = DeviceManager.getInstance().findDevice(tel);
		if (UserSession.isAppForeground()) {
			LossWarningActivity.start(MainApplication.getInstance().getAppContext(), "com.qihoo.itag.ACTION_FROM_FIND_DIVICE");
			if (TextUtils.isEmpty(tel)) {
				ToastUtils.showToast("呼叫你", Toast.LENGTH_SHORT);
			} else if (device != null) {
				ToastUtils.showToast("收到\"" + device.getName() + "\"的呼叫", Toast.LENGTH_SHORT);
			}
		} else {
			Intent intent = new Intent(MainApplication.getInstance().getAppContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getInstance().getAppContext(), 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			findNotification = new Notification.Builder(MainApplication.getInstance().getAppContext())
					.setSmallIcon(warnIconRes).setTicker("查找").setContentTitle("查找")
					.setContentText(device != null ? "收到\"" + device.getName() + "\"的呼叫" : "呼叫你")
					.setContentIntent(pendingIntent).setAutoCancel(true).build();
			// Posted under findIconRes so it does not replace the loss notification.
			notificationManager.notify(findIconRes, findNotification);
		}
	}

	/**
	 * If devices are still listed after clearing, the loss screen is reopened so the warning stays
	 * visible.
	 */
	public final void cancelNotifications() {
		notificationManager.cancel(warnIconRes);
		notificationManager.cancel(findIconRes);
		if (lostDevices.size() > 0)
			startLossActivity();
	}

	private static void startLossActivity() {
		LossWarningActivity.start(MainApplication.getInstance().getAppContext(),
				"com.qihoo.itag.ACTION_FROM_DEVICE_LOSS");
	}
}
