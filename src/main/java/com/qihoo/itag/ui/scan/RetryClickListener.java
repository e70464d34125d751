/*
 * Sends retry taps on the connecting screen to DeviceConnectingActivity.retryConnect, which checks
 * Bluetooth before reconnecting.
 */
package com.qihoo.itag.ui.scan;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final DeviceConnectingActivity activity;

    RetryClickListener(DeviceConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DeviceConnectingActivity.retryConnect(this.activity);
    }
}
