package com.qihoo.itag.ui.scan;

/**
 * Posted after a successful bind to show the name and icon popup on the activity it holds.
 */
final class ConnectingRetryRunnable implements Runnable {
    final DeviceConnectingActivity activity;
    
    ConnectingRetryRunnable(DeviceConnectingActivity this0) {
	activity = this0;
    }
    
    @Override
    public final void run() {
	DeviceConnectingActivity.showDevicePopup(activity);
    }
}
