/*
 * Opens the help screen for the device model on the pager's current page.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import com.qihoo.itag.device.DeviceInfo;

final class HelpClickListener implements View.OnClickListener {
    final MainActivity activity;

    HelpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // If the device list is null or has no entry at the current position, the tap does
        // nothing.
        if (activity.pagerAdapter.getDevices() != null
                && activity.pagerAdapter.getDevices().size() > activity.currentPosition) {
            DeviceInfo device = (DeviceInfo) activity.pagerAdapter.getDevices()
                    .get(activity.currentPosition);
            HelpActivity.start(activity, device.getVersionModel());
        }
    }
}
