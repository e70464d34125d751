/*
 * Handles taps on the connecting screen's back controls. While a bind is in progress it shows a
 * wait toast and keeps the screen open; otherwise it closes the activity.
 */
package com.qihoo.itag.ui.scan;

import android.view.View;
import android.widget.Toast;

import com.qihoo.itag.util.ToastUtils;

final class BackClickListener implements View.OnClickListener {
    final DeviceConnectingActivity activity;

    BackClickListener(DeviceConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.binding) {
            ToastUtils.showToast("正在绑定，请稍候...", Toast.LENGTH_SHORT);
        } else {
            this.activity.finish();
        }
    }
}
