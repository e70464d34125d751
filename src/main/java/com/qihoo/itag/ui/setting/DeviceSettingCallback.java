/*
 * A task that calls the settings screen's updateTypeIcon, then creates a refresh callback for the
 * same screen and calls its execute directly.
 */
package com.qihoo.itag.ui.setting;

import com.qihoo.itag.util.AbstractTask;

final class DeviceSettingCallback extends AbstractTask {
    final DeviceSettingActivity activity;

    DeviceSettingCallback(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        activity.updateTypeIcon();
        new DeviceSettingRefreshCallback(activity).execute();
    }
}
