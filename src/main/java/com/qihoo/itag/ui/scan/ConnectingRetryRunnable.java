package com.qihoo.itag.ui.scan;

/**
 * Posted to run the connect step again on the activity it holds.
 */
final class ConnectingRetryRunnable implements Runnable {
    final DeviceConnectingActivity activity;
    
    ConnectingRetryRunnable(DeviceConnectingActivity this0) {
	activity = this0;
    }
    
    @Override
    public final void run() {
	DeviceConnectingActivity.startConnect(activity);
    }
}
