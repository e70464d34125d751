/*
 * Click handler that finishes the DeviceScanActivity it was built with, closing the scan screen.
 */
package com.qihoo.itag.ui.scan;

import android.view.View;

final class ScanFinishListener implements
    android.view.View.OnClickListener {
    final DeviceScanActivity  activity;
    
    ScanFinishListener(DeviceScanActivity this0) {
	activity = this0;
    }
    
    @Override
    public final void onClick(View v) {
	activity.finish();
    }
}
