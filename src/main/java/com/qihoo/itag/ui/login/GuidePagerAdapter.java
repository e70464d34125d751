/*
 * Pager adapter whose pages are the guide activity's views in its pageViews list, so page count
 * and content follow that list. Each page view is returned as its own page key, which lets
 * isViewFromObject compare by identity, and no paging state is saved or restored.
 */
package com.qihoo.itag.ui.login;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePagerAdapter extends PagerAdapter {final GuideActivity activity;

	GuidePagerAdapter(GuideActivity activity) {
		this.activity = activity;
	}

	/**
	 * Removes the view that instantiateItem added for this position, so pageViews must not be
	 * reordered while pages are shown.
	 */
	public final void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) this.activity.pageViews.get(position));
	}

	public final void finishUpdate(View view) {
	}

	public final int getCount() {
		return this.activity.pageViews.size();
	}

	public final Object instantiateItem(View view, int position) {
		((ViewPager) view).addView((View) this.activity.pageViews.get(position), 0);
		return this.activity.pageViews.get(position);
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public final void restoreState(Parcelable state, ClassLoader loader) {
	}

	public final Parcelable saveState() {
		return null;
	}

	public final void startUpdate(View view) {
	}
}
