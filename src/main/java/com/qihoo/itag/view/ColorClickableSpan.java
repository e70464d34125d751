/*
 * Clickable text span whose colour follows a pressed flag and whose clicks are forwarded to a
 * supplied listener.
 */
package com.qihoo.itag.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan {
    private int normalColor;
    private int pressedColor;
    private View.OnClickListener listener;
    private boolean pressed = false;

    /**
     * Only stores the flag; the new colour appears the next time the text is drawn, so callers
     * must trigger a redraw.
     */
    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public ColorClickableSpan(int normalColor, int pressedColor, View.OnClickListener listener) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The default link styling is applied first, then its colour is overridden with the
        // pressed or normal value.
        super.updateDrawState(ds);
        ds.setColor(this.pressed ? this.pressedColor : this.normalColor);
    }

    @Override
    public void onClick(View widget) {
        this.listener.onClick(widget);
    }
}
