/*
 * Holds the single shared device snapshot for the notification and turns it into a notification or
 * a service request. DeviceListNotifier writes the devices list directly. buildNotification draws
 * it as a custom ongoing notification with a click target per slot for up to five devices.
 * updateNotification either cancels all notifications and stops BluetoothLeService when the list
 * is empty, or asks that service to refresh its foreground notification.
 */
package com.qihoo.itag.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.service.BluetoothLeService;
import com.qihoo.itag.ui.main.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Notify meta info and state in single instance.
 */
enum NotificationState {
    INSTANCE;

    private Context context;
    List devices;

    /**
     * Runs on first use of INSTANCE, so MainApplication must already be available at that point.
     */
    NotificationState() {
        this.context = MainApplication.getInstance().getAppContext();
        this.devices = new CopyOnWriteArrayList<NotificationDeviceInfo>();
    }

    final Notification buildNotification() {
    	 Notification notification ;
        if (devices == null || devices.isEmpty()) {
            // With no devices, an empty Notification is returned, with no icon and no content
            // view.
            notification = new Notification();
        } else {
            RemoteViews deviceListView = NotificationViews.buildRemoteViews(context, devices);
            if (devices.size() > 0) {
                setDeviceClickIntent(R.id.notify_container_1, (NotificationDeviceInfo)devices.get(0), deviceListView);
            }
            if (devices.size() > 1) {
                setDeviceClickIntent(R.id.notify_container_2, (NotificationDeviceInfo)devices.get(1), deviceListView);
            }
            if (devices.size() > 2) {
                setDeviceClickIntent(R.id.notify_container_3, (NotificationDeviceInfo)devices.get(2), deviceListView);
            }
            if (devices.size() > 3) {
                setDeviceClickIntent(R.id.notify_container_4, (NotificationDeviceInfo)devices.get(3), deviceListView);
            }
            if (devices.size() > 4) {
                setDeviceClickIntent(R.id.notify_container_5, (NotificationDeviceInfo)devices.get(4), deviceListView);
            }
            NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context);
            // 必须设置的参数：小图标
            notificationCompatBuilder.setSmallIcon(R.drawable.ic_launcher);
            notificationCompatBuilder.setAutoCancel(false);
            
            notification = notificationCompatBuilder.getNotification();
            // The assignment replaces every earlier flag with the ongoing flag alone, so the user
            // cannot swipe the notification away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.when = System.currentTimeMillis();

            // buildRemoteViews returns null for more than five devices, and then no custom content
            // view is set.
            if (deviceListView != null) {
                notification.contentView = deviceListView;
            }

            // 1 is the value of Notification.PRIORITY_HIGH.
            notification.priority = 1;
        }
        return notification;
    }

    final void updateNotification() {
        NotificationManager nm = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (this.devices == null || this.devices.isEmpty()) {
            nm.cancelAll();

            BluetoothLeService.sendStopService(MainApplication.getInstance().getAppContext());
            return;
        }

        BluetoothLeService.startServiceWithAction(MainApplication.getInstance().getAppContext(), "com.qihoo.itag.ACTION_UPDATE_NOTIFY_FOREGROUND");
    }

    private void setDeviceClickIntent(int containerRes, NotificationDeviceInfo deviceInfo, RemoteViews views) {
        if (views != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.itag.qihoo.ACTION_FROM_NOTIFY");
            intent.putExtra("extra_phone", deviceInfo.getAddress());
            // The slot's view id doubles as the request code, so each slot gets its own
            // PendingIntent. With one shared code, FLAG_UPDATE_CURRENT would overwrite every
            // slot's extra_phone address with the last one.
            views.setOnClickPendingIntent(containerRes, PendingIntent.getActivity(context, containerRes, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
