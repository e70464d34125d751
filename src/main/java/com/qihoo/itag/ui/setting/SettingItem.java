/*
 * Model of one settings row with a title, an optional subtitle and a check state, tied to a device
 * and a position. bindView inflates the row, fills it, and wires click and check listeners that
 * report to the SettingItemListener it is given. Rows of any type other than CONTENT also get a
 * working checkbox and a right-side tap target that toggles it.
 */
package com.qihoo.itag.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.device.DeviceInfo;

public final class SettingItem {
    
    private String title;
    private String subtitle;
    private View itemView;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * The default is always replaced by the constructor argument.
     */
    private SettingItemType type = SettingItemType.CONTENT;
    CheckBox checkBox;
    private View rightView;
    SettingItemListener listener;
    /**
     * Kept current by SettingItemCheckListener, but only while a listener is attached.
     */
    boolean checked;
    
    private int position;
    private DeviceInfo device;
    
    public SettingItem(String title, String subtitle, boolean checked, SettingItemType type, DeviceInfo device, int position) {
        this.title = title;
        this.subtitle = subtitle;
        this.checked = checked;
        this.type = type;
        this.device = device;
        this.position = position;
    }
    
    public final View bindView(SettingItemListener listener) {
        // Each call inflates a new view and replaces the stored view references, so only the
        // latest bound view stays linked to this item.
        this.itemView = null;
        this.itemView = MainApplication.layoutInflater.inflate(R.layout.setting_item_layout, null);
        this.titleView = (TextView)this.itemView.findViewById(R.id.setting_item_title);
        this.subtitleView = (TextView)this.itemView.findViewById(R.id.setting_item_subtitle);
        this.checkBox = (CheckBox)this.itemView.findViewById(R.id.setting_item_checkbox);
        this.rightView = this.itemView.findViewById(R.id.setting_item_right);
        this.listener = listener;
        if (this.itemView != null) {
            this.itemView.setOnClickListener(new SettingItemClickListener(this));
            // The title and subtitle views are made visible only when there is text, so any
            // visibility the layout sets remains for empty text.
            if (!TextUtils.isEmpty(this.title)) {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(this.title);
            }
            if (!TextUtils.isEmpty(this.subtitle)) {
                this.subtitleView.setVisibility(View.VISIBLE);
                this.subtitleView.setText(this.subtitle);
            }
            if (this.type != SettingItemType.CONTENT) {
                this.rightView.setOnClickListener(new SettingItemRightClickListener(this));
                this.checkBox.setBackgroundResource(R.drawable.checkbox_bg);
                // The initial state is set before the check listener is attached, so binding does
                // not report a change.
                this.checkBox.setChecked(this.checked);
                this.checkBox.setOnCheckedChangeListener(new SettingItemCheckListener(this));
            }
            // The selected state mirrors checked for every type, CONTENT included.
            this.checkBox.setSelected(this.checked);
        }
        return this.itemView;
    }
    
    public final DeviceInfo getDevice() {
        return this.device;
    }
    
    public final boolean isChecked() {
        return this.checked;
    }
    
    public final int getPosition() {
        return this.position;
    }
}
