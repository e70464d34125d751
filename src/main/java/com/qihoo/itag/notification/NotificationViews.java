/*
 * Builds the custom notification view for a device snapshot, picking a layout by how many devices
 * there are. One device gets a single-slot layout with status text. Two or three devices share a
 * layout that shows status per slot, and four or five share a layout with icon and name only. An
 * unused last slot and its separator are hidden. Each layout has a model-specific variant chosen
 * by DeviceModelChecker, and every slot gets a tinted icon from createIcon and a name from
 * getDisplayName.
 */
package com.qihoo.itag.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RemoteViews;

import com.qihoo.itag.DeviceModelChecker;
import com.qihoo.itag.R;
import com.qihoo.itag.device.DeviceColor;
import com.qihoo.itag.device.DeviceNames;
import com.qihoo.itag.util.StringChecker;
import com.qihoo.itag.drawable.DrawableFactory;

import java.util.List;

/**
 * Notification views.
 */
final class NotificationViews {

    /**
     * Returns null for a null or empty list and for more than five devices, since no case matches
     * those sizes.
     */
    static RemoteViews buildRemoteViews(Context context, List devices) {
        if (devices != null && !devices.isEmpty()) {
            RemoteViews views = null;
            switch(devices.size()) {
                case 1: {
                    NotificationDeviceInfo device = (NotificationDeviceInfo) devices.get(0);
                    if (DeviceModelChecker.isHonorH30()) {
                        views = new RemoteViews(context.getPackageName(), R.layout.notification_one_device_huawei);
                    } else {
                        views = new RemoteViews(context.getPackageName(), R.layout.notification_one_device);
                    }
                    views.setImageViewBitmap(R.id.notify_icon, createIcon(device));
                    views.setTextViewText(R.id.notify_title, getDisplayName(device));

                    String text = device.getStatusText();
                    // A blank status text leaves whatever the layout already shows in that view.
                    if (StringChecker.isNotBlank(text)) {
                        views.setTextViewText(R.id.notify_status, text);
                    }
                    break;
                }
                case 2:
                case 3: {
                    if (DeviceModelChecker.isHonorH30()) {
                        views = new RemoteViews(context.getPackageName(), R.layout.notification_two_device_huawei);
                    } else {
                        views = new RemoteViews(context.getPackageName(), R.layout.notification_two_device);
                    }

                    NotificationDeviceInfo device2 = (NotificationDeviceInfo) devices.get(0);
                    bindDeviceSlotWithStatus(views, device2, R.id.notify_title_1, R.id.notify_status_1, R.id.notify_icon_1);
                    NotificationDeviceInfo device3 = (NotificationDeviceInfo) devices.get(1);
                    bindDeviceSlotWithStatus(views, device3, R.id.notify_title_2, R.id.notify_status_2, R.id.notify_icon_2);
                    // The three-slot layout serves two devices by hiding slot 3 and the separator
                    // before it. For example, size 2 binds slots 1 and 2 and hides
                    // notify_container_3 and notify_sep_line_2.
                    if (devices.size() == 2) {
                        views.setViewVisibility(R.id.notify_container_3, View.GONE);
                        views.setViewVisibility(R.id.notify_sep_line_2, View.GONE);
                    } else if (devices.size() == 3) {
                        views.setViewVisibility(R.id.notify_container_3, View.VISIBLE);
                        views.setViewVisibility(R.id.notify_sep_line_2, View.VISIBLE);
                        NotificationDeviceInfo device4 = (NotificationDeviceInfo) devices.get(2);
                        bindDeviceSlotWithStatus(views, device4, R.id.notify_title_3, R.id.notify_status_3, R.id.notify_icon_3);
                    }
                    break;
                }
                case 4:
                case 5: {
                    if (DeviceModelChecker.isHonorH30()) {
                        views = new RemoteViews(context.getPackageName(), R.layout.notification_four_device_huawei);
                    } else {
                        views = new RemoteViews(context.getPackageName(), R.layout.notification_four_device);
                    }

                    // Slots 1 to 4 are always filled here because the size is at least 4; these
                    // slots show no status text.
                    NotificationDeviceInfo device1 = (NotificationDeviceInfo) devices.get(0);
                    bindDeviceSlot(views, device1, R.id.notify_title_1, R.id.notify_icon_1);
                    NotificationDeviceInfo device5 = (NotificationDeviceInfo) devices.get(1);
                    bindDeviceSlot(views, device5, R.id.notify_title_2, R.id.notify_icon_2);
                    NotificationDeviceInfo device6 = (NotificationDeviceInfo) devices.get(2);
                    bindDeviceSlot(views, device6, R.id.notify_title_3, R.id.notify_icon_3);
                    NotificationDeviceInfo device7 = (NotificationDeviceInfo) devices.get(3);
                    bindDeviceSlot(views, device7, R.id.notify_title_4, R.id.notify_icon_4);
                    // Size 4 hides the fifth slot and its separator; size 5 shows them and binds
                    // devices.get(4).
                    if (devices.size() == 4) {
                        views.setViewVisibility(R.id.notify_container_5, View.GONE);
                        views.setViewVisibility(R.id.notify_sep_line_4, View.GONE);
                    } else if (devices.size() == 5) {
                        views.setViewVisibility(R.id.notify_sep_line_4, View.VISIBLE);
                        views.setViewVisibility(R.id.notify_container_5, View.VISIBLE);
                        NotificationDeviceInfo c5 = (NotificationDeviceInfo) devices.get(4);
                        bindDeviceSlot(views, c5, R.id.notify_title_5, R.id.notify_icon_5);
                    }
                }
            }

            return views;
        } else {
            return null;
        }
    }

    /**
     * Sets the icon and name for one slot; it serves the four- and five-device layout, which has
     * no status views.
     */
    private static void bindDeviceSlot(RemoteViews remoteViews, NotificationDeviceInfo deviceInfo, int titleId, int iconId) {
        if (remoteViews != null) {
            remoteViews.setImageViewBitmap(iconId, createIcon(deviceInfo));
            remoteViews.setTextViewText(titleId, getDisplayName(deviceInfo));
        }

    }

    /**
     * Works like bindDeviceSlot, but also sets the slot's status text when it is not blank.
     */
    private static void bindDeviceSlotWithStatus(RemoteViews remoteViews, NotificationDeviceInfo deviceInfo, int titleId, int statusId, int iconId) {
        if (remoteViews != null) {
            remoteViews.setImageViewBitmap(iconId, createIcon(deviceInfo));
            remoteViews.setTextViewText(titleId, getDisplayName(deviceInfo));
            String statusText = deviceInfo.getStatusText();
            if (StringChecker.isNotBlank(statusText)) {
                remoteViews.setTextViewText(statusId, statusText);
            }
        }

    }

    private static Bitmap createIcon(NotificationDeviceInfo deviceInfo) {
        // Status 5 draws the icon fully opaque, any other status dims it
        boolean isConnect = deviceInfo.getStatus() == 5;
        // An alpha of 26 out of 255 is about 10 percent opacity.
        int alpha = (isConnect != false) ? 255 : 26;
        // Built from the color's alternate background resource and the type's notification icon.
        // The cast requires DrawableFactory to return a BitmapDrawable; otherwise a
        // ClassCastException is thrown.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) DrawableFactory.createTintedDrawable(DeviceColor.fromId(deviceInfo.getColor()).getAltBgResId(), deviceInfo.getType().getNotifyIconRes(), alpha);
        return bitmapDrawable.getBitmap();
    }

    /**
     * Uses the stored name, or the default name for the device color when the stored name is
     * blank.
     */
    private static String getDisplayName(NotificationDeviceInfo deviceInfo) {
        String deviceName = deviceInfo.getName();
        if (StringChecker.isBlank(deviceName)) {
        	deviceName = DeviceNames.getDefaultName(DeviceColor.fromId(deviceInfo.getColor()));
        }
        return deviceName;
    }
}
