/*
 * Posted after an AE unlock reply, setting status 9 on the device from the main thread.
 */
package com.qihoo.itag.device;

final class UnlockFailTask implements Runnable {
    final GattCallback owner;
    final DeviceInfo connection;

    UnlockFailTask(GattCallback owner, DeviceInfo connection) {
        this.owner = owner;
        this.connection = connection;
    }

    public final void run() {
        this.connection.setStatus(9);
    }
}
