/*
 * Connection states a device view can show, including a no-status value.
 */
package com.qihoo.itag.view;

public enum DeviceStatus {
    STATUS_CONNECTED,
    STATUS_DISCONNECTED,
    STATUS_CONNECTING,
    STAtUS_NONE
}
