/*
 * Keeps the main activity in step with its device pager. On a page change it moves the animation,
 * the indicator, the panel position and the bottom bar to the new page. While the user drags from
 * the second-to-last page toward the last one, it shifts views on both pages by the drag offset.
 */
package com.qihoo.itag.ui.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import common.log.Logger;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;
    /**
     * The current page's guide view height, measured on the first qualifying scroll and kept once
     * it is non-zero. It is then used as the next page indicator's height.
     */
    int pageHeight;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (activity.pagerAdapter.getCount() == 1) {
            return;
        }

        // 最后一个不动

        if (position == activity.pagerAdapter.getCount() - 1) {
            return;
        }

        // Example: with 4 pages and a device count other than 5, a drag starting on page 2 enters
        // here. Drags starting on pages 0 or 1 fall through and change nothing.
        if (activity.pagerAdapter.getDevices().size() != 5 && position == activity.pagerAdapter.getCount() - 2) {
            // 随滑动偏移当前页的引导视图和下一页的指示器

            View currentView = activity.pagerAdapter.getItemView(position);
            if (currentView != null && currentView.getTag() != null) {
                MainDevicePanel panel = (MainDevicePanel) currentView.getTag();

                if (pageHeight == 0) {
                    pageHeight = panel.guideView.getMeasuredHeight();
                }
                // Example: a guide view 400 px tall at offset 0.5 gets scrollY -200, which shifts
                // its content 200 px down; at offset 0 the content sits in place.
                panel.guideView.setScrollY((int) (-positionOffset * panel.guideView.getMeasuredHeight()));
            }

            View nexView = activity.pagerAdapter.getItemView(position + 1);
            if (nexView != null && nexView.getTag() != null) {
                MainDevicePanel panel = (MainDevicePanel) nexView.getTag();


                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.pagerIndicator.getLayoutParams();
                params.height = pageHeight;
                panel.pagerIndicator.setLayoutParams(params);


                panel.pagerIndicator.setScrollY((int) (-positionOffset * pageHeight));


            }


            return;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // This must run before currentPosition is overwritten, because it stops the animation of
        // the page being left.
        MainActivity.stopAnimationAt(activity, activity.currentPosition);


        activity.currentPosition = position;
        activity.pageIndicator.setCurrentPage(activity.currentPosition);
        View currentView = activity.pagerAdapter.getItemView(activity.currentPosition);
        if (currentView != null && currentView.getTag() != null) {
            MainDevicePanel panel = (MainDevicePanel) currentView.getTag();
            panel.setPosition(activity.currentPosition);
        }
        Logger.d(MainActivity.logTag, "onPageSelected.resumeDeviceConnectView and index = " + activity.currentPosition);
        MainActivity.startDeviceAnimation(activity, activity.currentPosition);
        activity.updateBottomBar(true);
    }
}
