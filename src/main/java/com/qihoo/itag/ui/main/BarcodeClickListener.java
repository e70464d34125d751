/*
 * Opens the barcode screen from the panel's context when the cart page's button is tapped.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import com.qihoo.itag.barcode.BarcodeActivity;

final class BarcodeClickListener implements View.OnClickListener
{

    BarcodeClickListener(MainDevicePanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onClick(View v)
    {
        BarcodeActivity.launch(owner.context);
    }

    final MainDevicePanel owner;
}
