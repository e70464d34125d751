/*
 * Posted to the main handler when a connection is reported, setting status 2 on the device.
 */
package com.qihoo.itag.device;

final class OnConnectedTask implements Runnable {

    final GattCallback owner;
    final DeviceInfo connection;

    OnConnectedTask(GattCallback owner, DeviceInfo connection) {
        this.owner = owner;
        this.connection = connection;
    }

    public final void run() {
        //正式连接成功状态
        this.connection.setStatus(2);
    }
}
