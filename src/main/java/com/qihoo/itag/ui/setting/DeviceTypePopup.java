/*
 * Drop-down window that lists every device type except the device's current one. Choosing a row
 * changes the device type and runs the AbstractTask given at construction. buildTypeList fills
 * types first; the adapter and the item click listener then read types, device, listener and
 * inflater through package-private fields.
 */
package com.qihoo.itag.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.device.DeviceType;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.util.AbstractTask;
import com.qihoo.itag.util.AppUtils;

/**
 * Popup for selecting a type.
 * 
 */
public final class DeviceTypePopup extends PopupWindow {
    
    /**
     * Holds values().length - 1 entries in declaration order, skipping the type the device had at
     * construction.
     */
    DeviceType[] types;
    DeviceInfo device;
    /**
     * Run by DeviceTypeItemClickListener after the device type has been changed.
     */
    AbstractTask listener;
    LayoutInflater inflater;
    
    ListView typeList;
    
    public DeviceTypePopup(Context context, DeviceInfo device, AbstractTask listener) {
        super(context);
        this.device = device;
        this.listener = listener;
        
        // Must run before the adapter is created below, since the adapter takes types.
        this.buildTypeList();
        Context appContext = MainApplication.getInstance().getAppContext();
        this.inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = this.inflater.inflate(R.layout.setting_device_type_popup, null);
        this.setContentView(contentView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setWidth(AppUtils.dpToPx(appContext, 120.0F));
        // One row per listed type at 61 dp each; for example, four types leave three rows and a
        // 183 dp height.
        this.setHeight(AppUtils.dpToPx(appContext, (DeviceType.values().length - 1) * 61));
        this.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.device_setting_popup_bg));
        this.typeList = (ListView)contentView.findViewById(R.id.setting_device_type_icon_list);
        this.typeList.setDividerHeight(0);
        this.adapter = new DeviceTypeAdapter(this, appContext, this.types);
        this.typeList.setAdapter(this.adapter);
        this.typeList.setOnItemClickListener(new DeviceTypeItemClickListener(this));
        
        // Lets the popup sit with the soft keyboard showing and resize instead of being covered.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    
    private void buildTypeList() {
        // Requires the device's type to be non-null and one of the values. Otherwise all n values
        // pass the test and the last write goes past the n - 1 slots.
        this.types = new DeviceType[DeviceType.values().length - 1];
        int index = 0;
        for (DeviceType t : DeviceType.values()) {
            if (t != this.device.getType()) {
                this.types[index++] = t;
            }
        }
    }
    
    /**
     * Assigned in the constructor once types is filled.
     */
    DeviceTypeAdapter adapter;
}
