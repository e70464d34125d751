/*
 * Row of page-indicator points, one ImageView per page whose id is its index, so setCurrentPage
 * can find each point again with findViewById. Without a colour list the points are plain yellow
 * on/off images. With one, each point is built by DrawableFactory.createPointDrawable from its
 * colour, and the entry -1 marks the add point. setPointColors also sets the point count to the
 * list's size.
 */
package com.qihoo.itag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.itag.R;
import com.qihoo.itag.drawable.DrawableFactory;

import java.util.List;

/**
 * 设置viewpager圆点的容器
 */
public class PagePointView extends LinearLayout {

    private Context context;

    private int currentPage;

    private int pointCount;

    /**
     * Raw list whose entries are unboxed as Integer colours; it stays null until setPointColors
     * receives a non-empty list.
     */
    private List pointColors;

    public PagePointView(Context context) {
        super(context);
        this.context = context;
    }

    public PagePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Reads pointColors for every index below pointCount, so a colour list must hold at least
     * that many entries; without one (the guide screens) plain points are drawn. A colour of -1
     * marks the add point, which is drawn with the add drawables.
     */
    public final void setPointCount(int pointCount) {
        this.pointCount = pointCount;
        removeAllViews();
        for (int i = 0; i < this.pointCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setId(i);
            if (pointColors == null) {
                imageView.setImageResource(i == currentPage ? R.drawable.device_point_yellow_on
                        : R.drawable.device_point_yellow_off);
            } else if ((Integer) pointColors.get(i) == -1) {
                imageView.setImageResource(i == currentPage ? R.drawable.device_point_add_on
                        : R.drawable.device_point_add_off);
            }
            else {
                imageView.setImageDrawable(DrawableFactory.createPointDrawable(
                        (Integer) pointColors.get(i), i == currentPage));
            }
            addView(imageView);
        }
    }

    public final void setPointColors(List pointColors) {
        // A null or empty list is ignored, leaving the previous colours and points in place.
        // Example with currentPage 0 and [c1, c2, -1]: point 0 is c1 highlighted, point 1 is c2
        // plain, and point 2 uses device_point_add_off.
        if (pointColors != null && pointColors.size() != 0) {
            this.pointColors = pointColors;
            pointCount = pointColors.size();
            removeAllViews();
            for (int i = 0; i < pointCount; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setId(i);
                if ((Integer) pointColors.get(i) == -1) {
                    imageView.setImageResource(i == currentPage ? R.drawable.device_point_add_on
                            : R.drawable.device_point_add_off);
                }
                else {
                    imageView.setImageDrawable(DrawableFactory.createPointDrawable(
                            (Integer) pointColors.get(i), i == currentPage));
                }
                addView(imageView);
            }
        }
    }

    public final void setCurrentPage(int currentPage) {
        // Without colours the plain points are rebuilt to highlight this page.
        this.currentPage = currentPage;
        if (pointColors == null || pointColors.isEmpty()) {
            setPointCount(pointCount);
            return;
        }
        // Here only the last point can be drawn as the add point; a -1 earlier in the list goes to
        // createPointDrawable as a colour. A currentPage outside 0..pointCount-1 leaves every
        // point unhighlighted.
        for (int i = 0; i < pointCount; i++) {
            ImageView imageView = (ImageView) findViewById(i);
            if (i == pointCount - 1 && (Integer) pointColors.get(i) == -1) {
                imageView.setImageResource(pointCount - 1 == currentPage ? R.drawable.device_point_add_on
                        : R.drawable.device_point_add_off);
            }
            else {
                imageView.setImageDrawable(DrawableFactory.createPointDrawable(
                        (Integer) pointColors.get(i), i == currentPage));
            }
        }
    }
}
