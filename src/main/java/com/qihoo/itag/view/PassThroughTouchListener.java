/*
 * Touch handler that returns false for every event, so the popup's outer layout keeps its normal
 * touch handling.
 */
package com.qihoo.itag.view;

import android.view.MotionEvent;
import android.view.View;

final class PassThroughTouchListener implements View.OnTouchListener {

    final DeviceIconNamePopup popup;

    PassThroughTouchListener(DeviceIconNamePopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
