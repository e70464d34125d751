/*
 * Horizontal row of seven tappable day cells, Monday to Sunday, whose selection is exchanged as a
 * bit mask. initViews inflates one cell per day, tags it with a WeekDayHolder and gives it a
 * WeekToggleClickListener. setSelectedDays and getSelectedDays map child i to bit i, so they
 * depend on the children staying in the order initViews added them.
 */
package com.qihoo.itag.ui.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.util.AppUtils;

public class BottomWeekSelectLayout extends LinearLayout {
    String[] weekLabels = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
    
    public BottomWeekSelectLayout(Context context) {
	super(context);
	initViews();
    }
    
    public BottomWeekSelectLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews();
    }
    
    private void initViews() {
	this.setOrientation(LinearLayout.HORIZONTAL);
	int i = 0;
	while (i < 7) {
	    // Every cell has weight 1, so the row width is shared evenly; each cell but the last gets
	    // a 3dp gap on its right.
	    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
								LayoutParams.MATCH_PARENT, 1);
	    if (i != 6) {
		layoutParams.rightMargin = AppUtils.dpToPx(3);
	    } else {
		layoutParams.rightMargin = AppUtils.dpToPx(0);
	    }
	    LinearLayout itemLayout= (LinearLayout) 
		MainApplication.layoutInflater.inflate(R.layout.bottom_day_item_layout, null);
	    WeekDayHolder holder = new WeekDayHolder();
	    holder.label = (TextView) itemLayout.findViewById(R.id.day_title);
	    holder.background =  itemLayout.findViewById(R.id.day_bottom);
	    holder.label.setText(weekLabels[i]);
	    holder.day = i;
	    itemLayout.setTag(holder);
	    itemLayout.setOnClickListener(new WeekToggleClickListener(this, holder));
	    this.addView(itemLayout, layoutParams);
	    i++;
	}
	
    }
    
    // Each weekday is one bit of the mask, the first day in bit 0
    public final void setSelectedDays(int day) {
	// Only bits 0 to 6 are read; any higher bits in the mask are ignored.
	for (int i= 0; i < 7;i++) {
	    WeekDayHolder holder = (WeekDayHolder) 
		this.getChildAt(i).getTag();
	    // A mask of 31 selects Monday to Friday; 96 selects Saturday and Sunday.
	    if (((1 << i) & day) != 0) {
		holder.select();
	    } else {
		holder.deselect();
	    }
	}
	
    }
    
    public final int getSelectedDays() {
	int value = 0;
	// Builds the mask back from the holders, e.g. Monday and Sunday selected give 1 + 64 = 65; no
	// day selected gives 0.
	for (int i = 0; i < this.getChildCount(); i++) {
	    WeekDayHolder holder = (WeekDayHolder) this.getChildAt(i).getTag();
	    if (holder.selected) {
		value += 1 << i;
	    }
	}
	return value;
    }
}
