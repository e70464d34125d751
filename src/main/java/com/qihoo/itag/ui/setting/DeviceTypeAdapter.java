/*
 * Supplies the rows of the type popup's list. Each row shows a type's icon and label, inflated
 * through the popup's inflater, and takes its tint from the popup's device. Both the list view and
 * the drop-down view use the same row builder.
 */
package com.qihoo.itag.ui.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.device.DeviceType;
import com.qihoo.itag.drawable.DrawableFactory;

final class DeviceTypeAdapter extends ArrayAdapter {
    final DeviceTypePopup popup;
    
    public DeviceTypeAdapter(DeviceTypePopup popup, Context context, DeviceType[] types) {
        // The resource argument only matters to ArrayAdapter's own view creation, which both
        // overrides below bypass.
        super(context, R.id.setting_type_item_icon, types);
        this.popup = popup;
    }
    
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.createView(position, parent);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return this.createView(position, parent);
    }
    
    /**
     * A new row is inflated on every call and convertView is not reused, so each call returns a
     * fresh view.
     */
    private View createView(int position, ViewGroup parent) {
        DeviceType item = (DeviceType)this.getItem(position);
        View v = this.popup.inflater.inflate(R.layout.setting_device_type_spinner_dropdown, parent, false);
        ImageView iconView = (ImageView)v.findViewById(R.id.setting_type_item_icon);
        int normalNoticeColor = this.popup.device.getColor().getBgResId();
        // The device's current type is tinted with the device colour; every other type uses
        // device_icon_normal.
        if (item == this.popup.device.getType()) {
            final Drawable icon = DrawableFactory.createStateDrawable(new int[] {normalNoticeColor, normalNoticeColor},
                    new int[] {item.getWhiteIconRes(), item.getGrayIconRes()}, 2);
            iconView.setImageDrawable(icon);
        } else {
            final Drawable icon = DrawableFactory.createStateDrawable(new int[] {R.color.device_icon_normal, R.color.device_icon_normal},
                    new int[] {item.getWhiteIconRes(), item.getGrayIconRes()}, 2);
            iconView.setImageDrawable(icon);
        }
        TextView nameView = (TextView)v.findViewById(R.id.setting_type_item_name);
        nameView.setText(item.getLabel());
        return v;
    }
}
