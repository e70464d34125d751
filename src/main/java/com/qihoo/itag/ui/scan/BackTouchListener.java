/*
 * Gives press feedback on the connecting screen's back button by dimming its background while a
 * finger is down and restoring full opacity on release or cancel.
 */
package com.qihoo.itag.ui.scan;

import android.view.MotionEvent;
import android.view.View;

final class BackTouchListener implements View.OnTouchListener {
    final DeviceConnectingActivity activity;

    BackTouchListener(DeviceConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        // 178 of 255 is about 70% opacity.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.backButton.getBackground().setAlpha(178);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            this.activity.backButton.getBackground().setAlpha(255);
        }
        // Returning false leaves the touch unconsumed, so the button still fires its click
        // listener.
        return false;
    }
}
