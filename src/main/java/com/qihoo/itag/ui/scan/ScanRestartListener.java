/*
 * Restart click handler: empties the device list, then starts a new scan if Bluetooth is on,
 * otherwise shows the Bluetooth warning.
 */
package com.qihoo.itag.ui.scan;

import android.view.View;

import com.qihoo.itag.ui.bluetooth.BluetoothNotifier;
import com.qihoo.itag.util.BluetoothUtils;

final class ScanRestartListener implements
    android.view.View.OnClickListener {
    final DeviceScanActivity activity;
    
    ScanRestartListener(DeviceScanActivity this0) {
	activity = this0;
    }
    
    @Override
    public final void onClick(View v) {
	if (activity.adapter != null) {
	    activity.adapter.clearDevices();
	    activity.adapter.notifyDataSetChanged();
	}
	// The list is emptied even when Bluetooth is off, so no devices show until a scan runs again.
	if (!BluetoothUtils.isBluetoothEnabled()) {
	    BluetoothNotifier.getInstance().showBluetoothWarning();
	} else {
	    activity.startScanning();
	}
    }
    
}
