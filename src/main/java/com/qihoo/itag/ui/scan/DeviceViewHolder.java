/*
 * Per-row cache for DeviceListAdapter: getView fills the views once, keeps the holder as the row's
 * tag, and rebinds device on each reuse.
 */
package com.qihoo.itag.ui.scan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class DeviceViewHolder {
    public View itemView;
    public DeviceItem device;
    public TextView addressView;
    public ImageView iconView;
    DeviceSelectListener listener;
    final DeviceListAdapter adapter;
    
    public DeviceViewHolder(DeviceListAdapter this1, DeviceSelectListener listener2) {
	adapter = this1;
	listener = listener2;
    }
}
