/*
 * Click handler for a list row: passes the device now bound to the row's holder to the holder's
 * DeviceSelectListener.
 */
package com.qihoo.itag.ui.scan;

import android.view.View;

final class DeviceClickListener implements View.OnClickListener {
    final DeviceViewHolder holder;
    
    DeviceClickListener(DeviceViewHolder this0) {
	holder = this0;
    }
    
    @Override
    public final void onClick(View v) {
	holder.listener.onDeviceSelected(holder.device);
    }
}
