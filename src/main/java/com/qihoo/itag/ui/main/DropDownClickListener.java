/*
 * Shows a popup menu under the title bar's right button, building it on first use and caching it
 * on the activity.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.view.CustomPopupMenu;

final class DropDownClickListener implements View.OnClickListener {
    final MainActivity activity;

    DropDownClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The menu is built only once, so later taps reuse the device model picked here even if
        // the current page has since changed.
        if (activity.deviceCard == null) {
            if (activity.pagerAdapter.getDevices() != null
                    && activity.pagerAdapter.getDevices().size() > activity.currentPosition) {
                DeviceInfo device = (DeviceInfo) activity.pagerAdapter.getDevices()
                        .get(activity.currentPosition);

                activity.deviceCard = new CustomPopupMenu(activity, device.getVersionModel());
            } else {
                // With no device list, or no device at the current position, the menu falls back
                // to the BLE19 model.
                activity.deviceCard = new CustomPopupMenu(activity, BleVersion.BLE19);
            }
        }

        activity.deviceCard.showAsDropDown(activity.titleLayout.getRightButton());
    }
}
