/*
 * Gives the bottom tip area a pressed look during a touch by switching the colours of two text
 * views and dimming an arrow. armed records whether the current gesture may still show the pressed
 * look: moving above the view's top clears it, and lifting or cancelling sets it again. The
 * listener always returns false, so the touch is not consumed and the view's own handling still
 * runs.
 */
package com.qihoo.itag.barcode;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qihoo.itag.R;

final class BottomTipTouchListener implements View.OnTouchListener {

    final BarcodeActivity activity;
    /**
     * True at rest and during a press; false after the finger has been dragged above the view,
     * until the gesture ends.
     */
    private boolean armed;
    private int normalColor1;
    private int pressedColor1;
    private int normalColor2;
    private int pressedColor2;
    TextView tip1;
    TextView tip2;
    private View arrowView;

    /**
     * Colours and views are looked up once here, so the activity's layout must already be set.
     */
    BottomTipTouchListener(BarcodeActivity activity) {
        this.activity = activity;
        this.tip1 = (TextView) activity.findViewById(R.id.barcode_bottom_tip1);
        this.tip2 = (TextView) activity.findViewById(R.id.barcode_bottom_tip2);
        this.armed = true;
        this.normalColor1 = activity.getResources().getColor(
                R.color.barcode_bottom_tip1);
        this.pressedColor1 = activity.getResources().getColor(
                R.color.barcode_bottom_tip1_pressed);
        this.normalColor2 = activity.getResources().getColor(
                R.color.barcode_bottom_tip2);
        this.pressedColor2 = activity.getResources().getColor(
                R.color.barcode_bottom_tip2_pressed);
        this.arrowView = activity.findViewById(R.id.barcode_bottom_arrow);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Once disarmed, every event restores the normal look. For example, DOWN at y=10 shows the
        // pressed look; MOVE to y=-5 keeps the pressed colours but disarms; the next MOVE at y=20
        // restores the normal look; UP re-arms.
        if (!this.armed) {
            this.tip1.setTextColor(this.normalColor1);
            this.tip2.setTextColor(this.normalColor2);
            this.arrowView.setAlpha(1.0f);
        } else {
            // A move counts as pressed only while y is not above the view's top.
            if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    || ((motionEvent.getAction() == MotionEvent.ACTION_MOVE) && (motionEvent.getY() >= 0.0f))) {
                this.tip1.setTextColor(this.pressedColor1);
                this.tip2.setTextColor(this.pressedColor2);
                this.arrowView.setAlpha(0.5f);
            }
            // Dragging above the view cancels the pressed look until the finger is lifted.
            if ((motionEvent.getAction() == MotionEvent.ACTION_MOVE) && (motionEvent.getY() < 0.0f)) {
                this.armed = false;
            }
        }
        // ACTION_UP and ACTION_CANCEL always re-arm and restore the normal look.
        if ((motionEvent.getAction() == MotionEvent.ACTION_UP)
                || (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
            this.armed = true;
            this.tip1.setTextColor(this.normalColor1);
            this.tip2.setTextColor(this.normalColor2);
            this.arrowView.setAlpha(1.0f);
        }
        return false;
    }
}
