/*
 * Tap handler for the connect view of a disconnected device. It shows the Bluetooth warning; when
 * the device is in status 1, it also sends a connect message with the device's address to the
 * connect handler thread.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import com.qihoo.itag.device.ConnectHandlerThread;
import com.qihoo.itag.ui.bluetooth.BluetoothNotifier;

final class ReconnectClickListener implements View.OnClickListener
{

    ReconnectClickListener(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onClick(View v)
    {
        BluetoothNotifier.getInstance().showBluetoothWarning();
        // Any other status gets only the warning, and no connect message is queued.
        if (owner.device.getStatus() == 1)
        {
            ConnectHandlerThread.getInstance().createMessage(1, owner.device.getAddress()).sendToTarget();
        }
    }

    final MainDevicePanel owner;
}
