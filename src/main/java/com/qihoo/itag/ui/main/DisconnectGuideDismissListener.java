/*
 * Closes the reconnect guide. It saves the guide as seen, clears the panel's popup reference and
 * shows the Bluetooth warning. When the device is still in status 1, it also queues a connect
 * message for the device's address on the connect thread.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import com.qihoo.itag.device.ConnectHandlerThread;
import com.qihoo.itag.ui.bluetooth.BluetoothNotifier;
import com.qihoo.itag.util.PrefsHelper;

final class DisconnectGuideDismissListener implements View.OnClickListener
{

    DisconnectGuideDismissListener(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onClick(View v)
    {
        PrefsHelper.getInstance(owner.context).putBoolean("first_show_disconnect", false);
        owner.guidePopup = null;
        BluetoothNotifier.getInstance().showBluetoothWarning();
        // This is the same reconnect step as ReconnectClickListener. Unlike the other guide
        // dismissals, it does not call showGuide again.
        if (owner.device.getStatus() == 1)
        {
            ConnectHandlerThread.getInstance().createMessage(1, owner.device.getAddress()).sendToTarget();
        }
    }

    final MainDevicePanel owner;
}
