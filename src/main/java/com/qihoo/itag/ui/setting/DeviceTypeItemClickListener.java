/*
 * Applies a pick from the type popup. It sets the chosen type on the device, closes the popup and
 * then runs the popup's callback.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;
import android.widget.AdapterView;

final class DeviceTypeItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceTypePopup popup;
    
    DeviceTypeItemClickListener(DeviceTypePopup popup) {
        super();
        this.popup = popup;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes popup.types, which omits the type the device had when the popup was
        // built. The type is set before the callback runs, so the callback sees the new type.
        this.popup.device.setType(this.popup.types[position]);
        this.popup.dismiss();
        this.popup.listener.execute();
    }
}
