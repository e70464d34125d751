/*
 * Captures what the notification shows of one DeviceInfo at construction time and decides when two
 * snapshots count as different. equals compares address, type, color id, name and status text, but
 * not rssi or the numeric status, and it logs both sides on every call. hashCode uses only the
 * address, which equals also requires to match.
 */
package com.qihoo.itag.notification;

import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceTexts;
import com.qihoo.itag.device.DeviceType;

import common.log.Logger;

final class NotificationDeviceInfo {

    private String address;
    private String name;
    private DeviceType type;
    private int rssi;
    private int status;
    private int color;
    private String statusText;

    NotificationDeviceInfo(DeviceInfo deviceInfo) {
        this.address = deviceInfo.getAddress();
        this.name = deviceInfo.getName();
        this.type = deviceInfo.getType();
        this.status = deviceInfo.getStatus();
        this.rssi = deviceInfo.getRssi();
        this.color = deviceInfo.getColor().getId();
        // Starts as the short status text. DeviceListNotifier may replace it through
        // setStatusText, and the replacement then takes part in equals.
        this.statusText = DeviceTexts.getShortStatusText(deviceInfo);
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getName() {
        return this.name;
    }

    public final DeviceType getType() {
        return this.type;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    public final void setStatusText(String text) {
    	statusText = text;
    }
    
    @Override
    public final int hashCode() {
        return this.address.hashCode();
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getColor() {
        return this.color;
    }

    @Override
    public final boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof NotificationDeviceInfo) {
            NotificationDeviceInfo deviceInfo = (NotificationDeviceInfo)o;
            Logger.info("NotificationUtils", String.format("this = {%s}}", new Object[]{this.toString()}));
            Logger.info("NotificationUtils", String.format("other= {%s}}", new Object[]{deviceInfo.toString()}));

            if (this.address.equals(deviceInfo.address) && this.type == deviceInfo.type && this.color == deviceInfo.color && this.name.equals(deviceInfo.name) && this.statusText.equals(deviceInfo.statusText)) {
                equals = true;
            } else {
                equals = false;
            }
        }

        return equals;
    }

    @Override
    public final String toString() {
        // The value labelled status here is the status text, not the numeric status.
        return String.format("address = %s, type = %d, color = %d, name = %s, status = %s", new Object[]{this.address, this.type.getCode(), this.color, this.name, this.statusText});
    }
}
