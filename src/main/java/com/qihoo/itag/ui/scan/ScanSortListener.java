/*
 * Sort click handler: reorders the scan list by DeviceItem's natural order when the activity has
 * an adapter.
 */
package com.qihoo.itag.ui.scan;

import android.view.View;

final class ScanSortListener implements View.OnClickListener {
    final DeviceScanActivity activity;
    
    ScanSortListener(DeviceScanActivity this0) {
	activity = this0;
    }
    
    @Override
    public final void onClick(View v) {
	if (activity.adapter != null) {
	    activity.adapter.sortDevices();
	}
    }
}
