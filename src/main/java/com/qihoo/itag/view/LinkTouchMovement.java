/*
 * Touch handling for ColorClickableSpan links in a TextView: pressing marks the span under the
 * finger as pressed and selects its text, sliding off it clears both, and lifting hands the event
 * to LinkMovementMethod. pressedSpan carries that state across the events of one gesture on the
 * single instance that getInstance returns.
 */
package com.qihoo.itag.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * textview中的字符串超链接自定义的touch事件
 */
public final class LinkTouchMovement extends LinkMovementMethod {
    private static LinkTouchMovement instance;

    private ColorClickableSpan pressedSpan;

    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new LinkTouchMovement();
        return instance;
    }

    @Override
    public final boolean onTouchEvent(TextView tv, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findTouchedSpan(tv, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ColorClickableSpan touchedSpan = findTouchedSpan(tv, buffer, event);
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                // 移出了按下的链接，则取消选中
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Only a gesture still on its pressed span reaches super, so a press that started off
            // any link, or slid away, never reaches it.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                super.onTouchEvent(tv, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Reports every event as handled, touches outside links included.
        return true;
    }

    private static ColorClickableSpan findTouchedSpan(TextView tv, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= tv.getTotalPaddingLeft();
        y -= tv.getTotalPaddingTop();

        x += tv.getScrollX();
        y += tv.getScrollY();
        Layout layout = tv.getLayout();
        int line = layout.getLineForVertical(y);
        // Offsets come from the nearest character, so a touch past the end of a line can still
        // land on a link that ends there.
        int off = layout.getOffsetForHorizontal(line, x);
        ColorClickableSpan[] link = buffer.getSpans(off, off, ColorClickableSpan.class);
        return link.length > 0 ? link[0] : null;

    }
}
