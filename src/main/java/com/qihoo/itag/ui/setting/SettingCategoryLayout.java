/*
 * Vertical block for one group of settings. It draws an optional title, a top rule, the views
 * bound from each SettingItem with thin dividers between them, and a bottom rule. Each setItems
 * call clears and rebuilds every child. The listener is read at bind time, so setListener must
 * come first.
 */
package com.qihoo.itag.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.util.AppUtils;

import java.util.List;

public class SettingCategoryLayout extends LinearLayout {
    
    /**
     * Elements are cast to SettingItem when bound, so any other element type throws
     * ClassCastException.
     */
    private List items;
    private String title;
    
    /**
     * Handed to each SettingItem during setItems; changing it later does not reach views that are
     * already bound.
     */
    private SettingItemListener listener;
    
    public final void setListener(SettingItemListener listener) {
        this.listener = listener;
    }
    
    public SettingCategoryLayout(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }
    
    public SettingCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }
    
    public final void setItems(List items, String title) {
        this.items = items;
        this.title = title;
        // Clearing first makes repeated calls replace the old rows instead of appending to them.
        this.removeAllViews();
        this.setPadding(AppUtils.dpToPx(20f), 0, AppUtils.dpToPx(20f), 0);
        // The title row is added only for a non-empty title; the top rule is added either way.
        if (!TextUtils.isEmpty(this.title)) {
            TextView titleV = new TextView(this.getContext());
            titleV.setText(this.title);
            titleV.setTextSize(14);
            titleV.setTextColor(MainApplication.getInstance().getAppContext().getResources().getColor(R.color.black));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = AppUtils.dpToPx(25f);
            params.bottomMargin = AppUtils.dpToPx(9f);
            this.addView(titleV, params);
        }
        View line1 = new View(this.getContext());
        line1.setBackgroundResource(R.color.help_listview_line);
        this.addView(line1, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(2f)));
        if (this.items != null) {
            final int count = this.items.size();
            for (int i = 0; i < count; i++) {
                SettingItem item = (SettingItem)this.items.get(i);
                View itemView = item.bindView(this.listener);
                // Keeps layout params the item view already has, and otherwise uses full width
                // with wrapped height.
                this.addView(itemView, itemView.getLayoutParams() != null ? itemView.getLayoutParams() : new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                // Dividers go only between items; for example, three items get two dividers and a
                // single item gets none.
                if (i != count - 1) {
                    View line = new View(this.getContext());
                    line.setBackgroundResource(R.color.menu_item_divider);
                    this.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1f)));
                }
            }
        }
        View line2 = new View(this.getContext());
        line2.setBackgroundResource(R.color.menu_item_divider);
        // The bottom rule is 2 raw pixels, not 2 dp like the top rule, so the two can differ on
        // dense screens.
        this.addView(line2, new LayoutParams(LayoutParams.MATCH_PARENT, (int)2));
    }
}
