/*
 * Handles the upgrade dialog's confirm button. It closes the dialog, shows a loading dialog and,
 * 500 ms later on the main handler, runs CheckVersionTask to send the version check.
 */
package com.qihoo.itag.ui.scan;

import android.view.View;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.view.LoadingDialog;

final class UpgradeClickListener implements View.OnClickListener {
    final DeviceConnectingActivity activity;

    UpgradeClickListener(DeviceConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.upgradeDialog.dismiss();
        // Any earlier loading dialog, showing or hidden, is replaced by a fresh one that shows.
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
        }
        if (this.activity.loadingDialog == null) {
            this.activity.loadingDialog = new LoadingDialog(this.activity);
            this.activity.loadingDialog.show();
            // Setting it non-cancelable stops back presses and outside taps from closing it.
            this.activity.loadingDialog.setCancelable(false);
        }

        MainApplication.mainHandler.postDelayed(new CheckVersionTask(this), 500L);
    }
}
