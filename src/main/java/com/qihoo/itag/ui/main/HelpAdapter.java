/*
 * Feeds the help list, where each row shows an icon and, except for the first row, a title and a
 * description on two lines. Rows are inflated once and then reused through an ItemHolder kept in
 * the view's tag. buildMarginParams copies a view's current layout params to add left and right
 * margins in dp.
 */
package com.qihoo.itag.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.util.AppUtils;

final class HelpAdapter extends ArrayAdapter {
	final HelpActivity activity;

	Context context;
	HelpItem[] items;

	@Override
	public final Object getItem(final int position) {
		// Returns null when the array is null or empty; otherwise an out-of-range position throws
		// ArrayIndexOutOfBoundsException.
		return(this.items != null && this.items.length > 0) ? this.items[position] : null;
	}
	public HelpAdapter(final HelpActivity activity, final Context context, final HelpItem[] items) {
		// getView is overridden and inflates its own row layout, so rows do not use this resource.
		super(context, android.R.layout.simple_list_item_1);
		this.activity = activity;
		this.context = context;
		this.items = items;
	}
	@Override
	public final int getCount() {
		return(this.items != null && this.items.length > 0) ? this.items.length : 0;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// The row model comes from the activity's helpItems array at this position.
		HelpItem model = this.activity.helpItems[position];
		View view = convertView;
		ItemHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.help_listview_item, null);
			// If inflation yields null, holder stays null and the view is returned without any
			// binding.
			if (view != null) {
				holder = new ItemHolder();
				holder.icon = (ImageView) view.findViewById(R.id.guide_listView_item_img);
				holder.title = (TextView) view.findViewById(R.id.guide_listView_item_txt_1);
				holder.divider = view.findViewById(R.id.guide_listView_item_line);
				view.setTag(holder);
			}
		} else {
			holder = (ItemHolder) view.getTag();
		}
		if (holder != null) {
			holder.icon.setImageResource(model.iconResId);
			// The first row is a full-width banner: the title is hidden and cleared, the icon
			// spans the row width, and the divider gets zero side margins.
			if (position == 0) {
				holder.title.setVisibility(View.GONE);
				holder.title.setText("");
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				holder.icon.setLayoutParams(params);
				ViewGroup.MarginLayoutParams dividerParams = this.buildMarginParams(holder.divider, 0, 0);
				if (dividerParams != null) {
					holder.divider.setLayoutParams(new LinearLayout.LayoutParams(dividerParams));
				}
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(String.format("%s\n%s", model.title, model.description));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Both sides are fixed at 70 dp, converted to pixels for the current screen
				// density.
				params.width = AppUtils.dpToPx(this.activity, 70.0F);
				params.height = AppUtils.dpToPx(this.activity, 70.0F);
				holder.icon.setLayoutParams(params);
				// Runs after the 70 dp params are set, so the copy keeps that size and adds a 20
				// dp right margin; reversing the order would copy the old params.
				ViewGroup.MarginLayoutParams iconParams = this.buildMarginParams(holder.icon, 0, 20);
				if (iconParams != null) {
					holder.icon.setLayoutParams(new RelativeLayout.LayoutParams(iconParams));
				}
				ViewGroup.MarginLayoutParams dividerParams = this.buildMarginParams(holder.divider, 20, 20);
				if (dividerParams != null) {
					holder.divider.setLayoutParams(new LinearLayout.LayoutParams(dividerParams));
				}
			}
		}
		return view;
	}
	/**
	 * Returns null if the view has no layout params yet. Otherwise it returns a copy of them with
	 * the given left and right margins in dp and zero top and bottom; for example, left 20 and
	 * right 20 give equal 20 dp sides.
	 */
	private ViewGroup.MarginLayoutParams buildMarginParams(final View view, final int left, final int right) {
		ViewGroup.LayoutParams layout = view.getLayoutParams();
		ViewGroup.MarginLayoutParams models = null;
		if (layout != null) {
			models = new ViewGroup.MarginLayoutParams(layout);
			models.setMargins(
					AppUtils.dpToPx(this.activity, left), 
					AppUtils.dpToPx(this.activity, 0.0F),
					AppUtils.dpToPx(this.activity, right), 
					AppUtils.dpToPx(this.activity, 0.0F)
				);
		}
		return models;
	}
}
