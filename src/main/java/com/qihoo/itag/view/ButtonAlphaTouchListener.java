/*
 * Touch handler that dims the popup's confirm button background while it is pressed and restores
 * it on release or cancel.
 */
package com.qihoo.itag.view;

import android.view.MotionEvent;
import android.view.View;

final class ButtonAlphaTouchListener implements View.OnTouchListener {

    final DeviceIconNamePopup popup;

    ButtonAlphaTouchListener(DeviceIconNamePopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // setAlpha takes 0 to 255, so 0xb2 is 178, about 70 percent opaque, and 0xff restores full
        // opacity.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.popup.confirmButton.getBackground().setAlpha(0xb2);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.popup.confirmButton.getBackground().setAlpha(0xff);
        }
        // Returning false leaves the event unconsumed, so the button still receives its click.
        return false;
    }
}
