/*
 * Callback through which a tapped scan list row reports its DeviceItem.
 */
package com.qihoo.itag.ui.scan;

public interface DeviceSelectListener {
    void onDeviceSelected(DeviceItem deviceitem);
}
