/*
 * Backs the scan results list: it keeps DeviceItem entries without duplicates, lets callers clear
 * or sort them, and calls notifyDataSetChanged after each change so the list redraws. getView
 * reuses rows through a DeviceViewHolder kept as the row's tag, shows the address without colons,
 * and draws an icon whose size comes from the BLE version read from the device name and whose
 * background colour comes from the address suffix. Each row reports clicks to the
 * DeviceSelectListener given to the constructor.
 */
package com.qihoo.itag.ui.scan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.log.Logger;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.device.DeviceColor;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.drawable.DrawableFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeviceListAdapter extends BaseAdapter {
    /**
     * Raw list of DeviceItem; sortDevices relies on DeviceItem being Comparable, since
     * Collections.sort uses natural ordering.
     */
    private List devices = new ArrayList();
    private Context context;
    private LayoutInflater inflater;
    private DeviceSelectListener listener;
    /**
     * Read once when the class loads; getDimension returns pixels as a float and the cast drops
     * the fraction, so 40.7 px becomes 40.
     */
    static final int bleIcon19Width = (int) MainApplication.getInstance()
	    .getResources().getDimension(R.dimen.scan_list_icon_ble_19_width);
    static final int bleIcon19Height = (int) MainApplication.getInstance()
	    .getResources().getDimension(R.dimen.scan_list_icon_ble_19_height);
    static final int bleIcon21Width = (int) MainApplication.getInstance()
	    .getResources().getDimension(R.dimen.scan_list_icon_ble_21_width);
    static final int bleIcon21Height = (int) MainApplication.getInstance()
	    .getResources().getDimension(R.dimen.scan_list_icon_ble_21_height);

    public DeviceListAdapter(Context ctx, DeviceSelectListener listener2) {
	context = ctx;
	inflater = LayoutInflater.from(context);
	listener = listener2;
    }

    public final void clearDevices() {
	devices.clear();
	notifyDataSetChanged();
    }

    public final void sortDevices() {
	if (devices != null) {
	    Collections.sort(devices);
	    notifyDataSetChanged();
	}
    }

    public final void addDevice(DeviceItem device) {
	// Duplicates are judged by DeviceItem.equals; a device already listed is only logged and the
	// list is left unchanged.
	if (!devices.contains(device)) {
	    devices.add(device);
	    notifyDataSetChanged();
	} else {
	    Logger.info("DeviceScanActivity", 
		    String.format("%s已存在, 不重复添加", device.getAddress()));
	}
    }

    @Override
    public final int getCount() {
	return devices == null ? 0 : devices.size();
    }

    @Override
    public final Object getItem(int position) {
	// Returns null for an empty list; any other out-of-range position throws from List.get.
	return devices == null || devices.size() == 0 ? null : devices
		.get(position);
    }

    @Override
    public final long getItemId(int position) {
	// The id is just the position, so it changes when the list is sorted or cleared.
	return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	DeviceViewHolder holder;
	// A new row has its views looked up once and its holder stored as the tag; a recycled row
	// takes its holder back from the tag.
	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.adapter_scan_device_item,
		    null);
	    holder = new DeviceViewHolder(this, listener);
	    holder.itemView = convertView;
	    holder.addressView = (TextView) convertView
		    .findViewById(R.id.scan_item_address);
	    holder.iconView = (ImageView) convertView
		    .findViewById(R.id.scan_item_icon);
	    convertView.setTag(holder);
	} else {
	    holder = (DeviceViewHolder) convertView.getTag();
	}
	holder.device = (DeviceItem) devices.get(position);
	// Colons are stripped for display, so AA:BB:CC:DD:EE:FF shows as AABBCCDDEEFF.
	String address = holder.device.getAddress().replace(":", "");
	holder.addressView.setText(address);
	// The listener reads holder.device at click time, so it reports whichever device this row is
	// bound to when tapped.
	holder.itemView.setOnClickListener(new DeviceClickListener(holder));
	Drawable iconDrawable = null;
	LinearLayout.LayoutParams layoutParams = null;
	holder.device.getAddress();
	// Only BLE19 and BLE21 set a size and drawable; for any other version the icon view keeps
	// whatever it showed before.
	BleVersion version = DeviceInfo.modelFromName(holder.device.getName());
	if (version == BleVersion.BLE19) {
	    layoutParams = new LinearLayout.LayoutParams(bleIcon19Width, bleIcon19Height);
	    iconDrawable = DrawableFactory.createLayerDrawable(DeviceColor
		    .fromAddressSuffix(holder.device.getAddress()).getAltBgResId(),
		    R.drawable.main_device_icon_list, 1);
	} else if (version == BleVersion.BLE21) {
	    layoutParams = new LinearLayout.LayoutParams(bleIcon21Width, bleIcon21Height);
	    iconDrawable = DrawableFactory.createLayerDrawable(DeviceColor
		    .fromAddressSuffix(holder.device.getAddress()).getAltBgResId(),
		    R.drawable.main_device_icon_ble21, 2);
	}
	if (layoutParams != null) {
	    holder.iconView.setLayoutParams(layoutParams);
	}
	if (iconDrawable != null) {
	    holder.iconView.setImageDrawable(iconDrawable);
	}
	return convertView;
    }
}
