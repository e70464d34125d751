/*
 * Posted one second after lock success to enable button notifications through readServiceData.
 */
package com.qihoo.itag.device;

final class ReadDataTask implements Runnable {

    final GattCallback owner;

    ReadDataTask(GattCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.readServiceData();
    }
}
