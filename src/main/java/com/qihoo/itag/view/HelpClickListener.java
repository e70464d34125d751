/*
 * Click handler that closes the given popup, then opens the help screen for the stored BLE version
 * through HelpActivity.start, using the context captured at construction.
 */
package com.qihoo.itag.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.ui.main.HelpActivity;

final class HelpClickListener implements View.OnClickListener {
    final PopupWindow popupWindow;

    final Context context;

    final BleVersion helpType;

    HelpClickListener(PopupWindow popupWindow, Context context, BleVersion helpType) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.helpType = helpType;
    }

    @Override
    public final void onClick(View view) {
        popupWindow.dismiss();
        HelpActivity.start(context, helpType);
    }
}
