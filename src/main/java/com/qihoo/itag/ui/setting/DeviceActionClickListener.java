/*
 * Hands the clicked view to the settings screen's hideKeyboard method. It changes no settings
 * itself.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;

final class DeviceActionClickListener implements View.OnClickListener {
    final DeviceSettingActivity activity;

    DeviceActionClickListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.hideKeyboard(v);
    }
}
