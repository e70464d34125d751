/*
 * Opens the loss map for the panel's device, but only when the device's stored location has a
 * non-empty address. Taps while the address is empty do nothing.
 */
package com.qihoo.itag.ui.main;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.itag.ui.loss.LossMapActivity;

final class LossMapClickListener implements View.OnClickListener
{

    LossMapClickListener(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onClick(View v)
    {
        // Reads getLocation without a null check; the panel attaches this listener only inside
        // updateAddress's non-null location branch.
        if (!TextUtils.isEmpty(owner.device.getLocation().getAddress()))
        {
            LossMapActivity.start(owner.context, owner.device);
        }
    }

    final MainDevicePanel owner;
}
