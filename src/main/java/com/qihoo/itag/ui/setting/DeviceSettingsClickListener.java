/*
 * Delegates a click to the settings screen's saveAndFinish, so saving and closing are decided by
 * that screen.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;

final class DeviceSettingsClickListener implements View.OnClickListener {
    final DeviceSettingActivity activity;

    DeviceSettingsClickListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.saveAndFinish();
    }
}
