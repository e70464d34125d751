/*
 * Runs on the main handler one second after onLockFail and disconnects the device whose lock was
 * refused.
 */
package com.qihoo.itag.device;

final class LockFailTask implements Runnable {

    final GattCallback owner;
    final DeviceInfo connection;

    LockFailTask(GattCallback owner, DeviceInfo connection) {
        this.owner = owner;
        this.connection = connection;
    }

    public final void run() {
        // disconnect device
        this.connection.disconnect();
    }
}
