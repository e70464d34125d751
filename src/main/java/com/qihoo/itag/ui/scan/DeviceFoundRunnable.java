package com.qihoo.itag.ui.scan;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import common.log.Logger;

import com.qihoo.itag.util.AppUtils;

final class DeviceFoundRunnable implements Runnable {
    final BluetoothDevice device;
    final ScanCallback callback;

    DeviceFoundRunnable(ScanCallback this1, BluetoothDevice device) {
	callback = this1;
	this.device = device;
    }

    @Override
    public final void run() {
	DeviceItem d = new DeviceItem(device.getAddress(), device.getName());
	Logger.debug("DeviceScanActivity", "发现设备 address=" + device.getAddress());
	DeviceScanActivity act = callback.activity;
	// Devices that fail isSupportedDevice are only logged and never listed.
	if (DeviceScanActivity.isSupportedDevice(d)) {
	    // addDevice skips an item the list already contains, so repeated scan hits add no rows.
	    act.adapter.addDevice(d);
	    act.emptyTip.setVisibility(View.GONE);
	    // Show the footer tips once the list no longer leaves room for them
	    if (act.adapter.getCount() > 0
		    && AppUtils.screenHeight
			    - act.titleLayout.getHeight()
			    - AppUtils.dpToPx(act, 119.0F)
			    * act.adapter.getCount() < act.tipsFooter
			    .getHeight()) {
		// For example, a 1920 px screen with a 150 px title and rows of 119 dp at 3 px/dp (357 px
		// each) gives 1920 - 150 - 5 * 357 = -15 with five rows, which is below any footer height.
		act.tipsHeader.setVisibility(View.GONE);
		act.tipsFooter.setVisibility(View.VISIBLE);
	    }
	}
    }
}
