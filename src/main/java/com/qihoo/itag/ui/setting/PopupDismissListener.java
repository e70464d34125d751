/*
 * When the popup window it is attached to is dismissed, resets the settings screen's type
 * container background to the setting_arrow drawable.
 */
package com.qihoo.itag.ui.setting;

import android.widget.PopupWindow;

import com.qihoo.itag.R;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final DeviceSettingActivity activity;

    PopupDismissListener(DeviceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.typeContainer.setBackgroundResource(R.drawable.setting_arrow);
    }
}
