/*
 * Keeps the status-bar notification in step with the real devices reported by DeviceManager.
 * refresh compares the current devices against the snapshot held in
 * NotificationState.INSTANCE.devices and replaces that snapshot with fresh NotificationDeviceInfo
 * entries. It calls updateNotification only when it found a change. getNotification builds the
 * notification from whatever snapshot is current.
 */
package com.qihoo.itag.notification;

import android.app.Notification;
import android.content.res.Resources;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.DeviceTexts;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import common.log.Logger;

/**
 * Notify for device.
 */
public final class DeviceListNotifier {

    public static void refresh() {
        if (DeviceManager.getInstance() != null) {
            Logger.info("NotificationUtils", "有人叫我刷新状态栏...");
            List deviceInfoList = DeviceManager.getInstance().getRealDevices();
            List notifiedDevices = NotificationState.INSTANCE.devices;
            boolean flag = false;
            // An empty snapshot counts as changed as soon as any device exists. The final else
            // covers differing sizes, and a null or empty device list against a non-empty
            // snapshot.
            if (notifiedDevices == null || notifiedDevices.isEmpty()) {
                if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                    flag = true;
                }
            } else if (deviceInfoList != null && !deviceInfoList.isEmpty() && notifiedDevices.size() == deviceInfoList.size()) {
                Iterator deviceInfoIterator = deviceInfoList.iterator();

                while(deviceInfoIterator.hasNext()) {
                    DeviceInfo deviceInfo = (DeviceInfo)deviceInfoIterator.next();
                    NotificationDeviceInfo notificationDeviceInfo = new NotificationDeviceInfo(deviceInfo);
                    // Devices are matched by address and then compared with
                    // NotificationDeviceInfo.equals. A device whose address has no match in the
                    // snapshot does not raise the flag in this loop.
                    Iterator deviceIterator = notifiedDevices.iterator();
                    while(deviceIterator.hasNext()) {
                        NotificationDeviceInfo device = (NotificationDeviceInfo)deviceIterator.next();
                        if (notificationDeviceInfo.getAddress().equals(device.getAddress()) && !notificationDeviceInfo.equals(device)) {
                            Logger.info("NotificationUtils", String.format("发现设备状态发生改变, address=%s", device.getAddress()));
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        break;
                    }
                }
            } else {
                flag = true;
            }

            // A null device list leaves the old snapshot in place, so an update triggered by it
            // still sees the previous devices.
            if (deviceInfoList != null) {
                if (NotificationState.INSTANCE.devices == null) {
                    NotificationState.INSTANCE.devices = new LinkedList<NotificationDeviceInfo>();
                }

                NotificationState.INSTANCE.devices.clear();
                Iterator deviceInfoIterator = deviceInfoList.iterator();

                while(deviceInfoIterator.hasNext()) {
                    DeviceInfo deviceInfo = (DeviceInfo)deviceInfoIterator.next();
                    NotificationDeviceInfo device = new NotificationDeviceInfo(deviceInfo);
                    // Status 5 with no lock timeout shows the connected string instead of the
                    // short status text. The refresh posted here builds the short text again,
                    // which no longer equals the stored connected string, so that refresh sees a
                    // change and redraws.
                    if((deviceInfo.isLockTimedOut() == false) && (deviceInfo.getStatus() == 5)) {
                    	Resources res = MainApplication.getInstance().getResources();
                    	String txt = res.getString(R.string.connected);
                        device.setStatusText(txt);
                        // Refresh again shortly to clear the temporary status text
                    	MainApplication.mainHandler.postDelayed(new RefreshRunnable(), 2000L);
                    } else {                    	
                        device.setStatusText(DeviceTexts.getShortStatusText(deviceInfo));
                    }

                    NotificationState.INSTANCE.devices.add(device);
                }
            }

            if (flag) {
            	Logger.info("NotificationUtils", "有设备状态发生改变, 刷新状态栏");
                NotificationState.INSTANCE.updateNotification();
            }
        }

    }

    public static Notification getNotification() {
        return NotificationState.INSTANCE.buildNotification();
    }
}
