/*
 * Keeps a view's measured size and a bounds rectangle, and lays out the view at given coordinates.
 */
package com.qihoo.itag.view;

import android.graphics.Rect;
import android.view.View;

public final class ViewLayoutHelper {
    Rect bounds = new Rect();
    int width;
    int height;
    View view;

    public ViewLayoutHelper(View view) {
        this.view = view;
    }

    public final void measure() {
        this.width = this.view.getMeasuredWidth();
        this.height = this.view.getMeasuredHeight();
    }

    /**
     * Uses the size stored by measure(), so call that first; width 100 and height 40 placed at
     * (10, 20) give bounds 10, 20, 110, 60.
     */
    public final void setPosition(int x, int y) {
        this.bounds.set(x, y, this.width + x, this.height + y);
    }

    public final void layoutView(int x, int y, int r, int b) {
        // A null view is skipped, and the coordinates are used as passed rather than read from
        // bounds.
        if (this.view != null) {
            this.view.layout(x, y, r, b);
        }

    }
}
