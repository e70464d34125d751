/*
 * Swaps a main screen image around an animation. When the animation starts, the background view
 * takes the new resource, and when it ends, the foreground view takes the same resource, so both
 * layers finish showing it.
 */
package com.qihoo.itag.ui.main;

import android.view.animation.Animation;

final class BackgroundAnimationListener implements Animation.AnimationListener {
    private int backgroundResId;
    final MainActivity activity;

    public BackgroundAnimationListener(MainActivity activity, int backgroundResId) {
        this.activity = activity;
        this.backgroundResId = backgroundResId;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        activity.backgroundView.setBackgroundResource(backgroundResId);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.foregroundView.setBackgroundResource(backgroundResId);
    }
}
