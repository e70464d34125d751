/*
 * Posted after an AD unlock reply, setting status 8 on the device from the main thread.
 */
package com.qihoo.itag.device;

final class UnlockSuccessTask implements Runnable {
    final GattCallback owner;
    final DeviceInfo connection;

    UnlockSuccessTask(GattCallback owner, DeviceInfo connection) {
        this.owner = owner;
        this.connection = connection;
    }

    public final void run() {
        this.connection.setStatus(8);
    }
}
