/*
 * Keeps GuideActivity's dot indicator in step with the pager: each selected page index is passed
 * to pagePointView, while scroll events are ignored.
 */
package com.qihoo.itag.ui;

import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuideActivity activity;

	GuidePageChangeListener(GuideActivity a) {
		activity = a;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		activity.pagePointView.setCurrentPage(position);
	}
}
