/*
 * Feeds GuideActivity's pageViews list to the ViewPager, so page count and order follow that list.
 * Each page's view itself is the key object the pager tracks, which is why isViewFromObject
 * compares identities.
 */
package com.qihoo.itag.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePagerAdapter extends PagerAdapter {

	final GuideActivity activity;

	GuidePagerAdapter(GuideActivity a) {
		activity = a;
	}

	@Override
	public final int getCount() {
		return activity.pageViews.size();

	}

	@Override
	public final boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public final void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(activity.pageViews.get(arg1));

	}

	@Override
	public final Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(activity.pageViews.get(arg1), 0);
		// Returns the same view it added, matching the identity check in isViewFromObject.
		return activity.pageViews.get(arg1);
	}

	@Override
	public final void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public final Parcelable saveState() {
		// No pager state is saved, and restoreState likewise does nothing.
		return null;
	}

	@Override
	public final void startUpdate(View arg0) {
	}

	@Override
	public final void finishUpdate(View arg0) {
	}
}
