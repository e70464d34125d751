/*
 * Posted task that calls resetScanning on the DeviceScanActivity it holds.
 */
package com.qihoo.itag.ui.scan;

final class ScanRefreshRunnable implements Runnable {
    final DeviceScanActivity activity;
    
    ScanRefreshRunnable(DeviceScanActivity this0) {
	activity = this0;
    }
    
    @Override
    public final void run() {
	activity.resetScanning();
    }
}
