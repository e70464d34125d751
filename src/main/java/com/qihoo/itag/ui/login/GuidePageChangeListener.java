/*
 * Keeps GuideActivity's page indicator in step with the ViewPager by passing each newly selected
 * page position to setCurrentPage. Scroll progress and scroll-state changes are ignored.
 */
package com.qihoo.itag.ui.login;

import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.pageIndicator.setCurrentPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }
}
