/*
 * Binder returned from onBind; it holds the BluetoothLeService instance it was created with.
 */
package com.qihoo.itag.service;

import android.os.Binder;

public final class ServiceBinder extends Binder
{
    final BluetoothLeService service;

    public ServiceBinder(BluetoothLeService service){
        this.service = service;
    }

}
