/*
 * Touch handler that consumes every event on the popup's inner panel, so touches there never fall
 * through to the outer layout.
 */
package com.qihoo.itag.view;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

    final DeviceIconNamePopup popup;

    ConsumeTouchListener(DeviceIconNamePopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
