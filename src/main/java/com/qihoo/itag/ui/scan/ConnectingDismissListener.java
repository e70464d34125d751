/*
 * Click handler that dismisses the upgrade dialog held by the DeviceConnectingActivity it was
 * built with.
 */
package com.qihoo.itag.ui.scan;

import android.view.View;

final class ConnectingDismissListener implements
	android.view.View.OnClickListener {
    final DeviceConnectingActivity activity;
    
    ConnectingDismissListener(DeviceConnectingActivity this0) {
	activity = this0;
    }
    
    @Override
    public final void onClick(View v) {
	activity.upgradeDialog.dismiss();
    }
}
