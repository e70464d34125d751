/*
 * Posted by refreshLiveKeeper one second after the keeper starts; it sends message code 1 to
 * ConnectHandlerThread.
 */
package com.qihoo.itag.service;

import com.qihoo.itag.device.ConnectHandlerThread;

final class KeepLiveTask implements Runnable
{
    final BluetoothLeService service;
    KeepLiveTask(BluetoothLeService service){
        this.service = service;
    }

    @Override
    public final void run() {
        ConnectHandlerThread.getInstance().createMessage(1).sendToTarget();
    }
}
