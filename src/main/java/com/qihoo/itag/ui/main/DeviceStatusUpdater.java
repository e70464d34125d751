/*
 * Runnable that the panel posts on the main handler to set the connect view for a device that is
 * not connected. Status 1 is shown as disconnected; any other status is shown as connecting.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import com.qihoo.itag.view.DeviceStatus;

final class DeviceStatusUpdater implements Runnable
{

    DeviceStatusUpdater(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void run()
    {
        if (owner.device != null)
        {
            if (owner.device.getStatus() == 1)
            {
                owner.connectView.setStatus(DeviceStatus.STATUS_DISCONNECTED);
            }
            else
            {
                // Only the connecting branch hides connectingView. A null device leaves every view
                // unchanged.
                owner.connectingView.setVisibility(View.INVISIBLE);
                owner.connectView.setStatus(DeviceStatus.STATUS_CONNECTING);
            }
        }
    }

    final MainDevicePanel owner;
}
