/*
 * EditText that, after its normal drawing, strokes a bracket-shaped underline: a short tick at
 * each end joined by a line along the bottom. initPaint, which every constructor calls, resolves
 * the dp sizes and the default colour once; onDraw applies them to the Paint on each frame.
 */
package com.qihoo.itag.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.qihoo.itag.R;
import com.qihoo.itag.util.AppUtils;

/**
 * 自定义的输入框，带有简单的下划线组合
 */
public class CustomEditText extends EditText {
    private Paint paint;

    private int lineColor;

    private int strokeWidth;

    private int tickHeight;

    public CustomEditText(Context context) {
        super(context);
        initPaint();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
        }
        strokeWidth = AppUtils.dpToPx(getContext(), 1);
        tickHeight = AppUtils.dpToPx(getContext(), 5);
        lineColor = getContext().getResources().getColor(R.color.black_bf);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(lineColor);

        // Adding getScrollX keeps the bracket under the visible box while long text scrolls the
        // canvas sideways.
        canvas.drawLine(0 + strokeWidth + getScrollX(), getHeight() - tickHeight,
                getScrollX() + strokeWidth, getHeight(), paint);

        canvas.drawLine(getWidth() + getScrollX() - strokeWidth, getHeight() - tickHeight,
                getWidth() + getScrollX() - strokeWidth, getHeight(), paint);

        // The line is centred half a stroke above the edge so the stroke stays inside the view: a
        // 2px stroke on a 100px-tall box sits at y=99.
        canvas.drawLine(getScrollX() + 0 + strokeWidth, getHeight() - strokeWidth / 2,
                getWidth() + getScrollX() - strokeWidth, getHeight() - strokeWidth / 2, paint);
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    public final void setLineColor(int color) {
        this.lineColor = getContext().getResources().getColor(color);
        invalidate();
    }
}
