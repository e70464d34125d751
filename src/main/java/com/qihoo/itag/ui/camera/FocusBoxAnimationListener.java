/*
 * Colours the focus box green while its shrink animation runs, then restores the plain bitmap,
 * removes the box from the focus layout and clears the focusing flag.
 */
package com.qihoo.itag.ui.camera;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.qihoo.itag.R;

final class FocusBoxAnimationListener implements Animation.AnimationListener {

    final CameraActivity activity;
    final ImageView imageView;

    FocusBoxAnimationListener(CameraActivity cameraActivity, ImageView imageView1) {
        activity = cameraActivity;
        imageView = imageView1;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        imageView.setImageResource(R.drawable.cameramix_focus_box_green);
    }

    @Override
    public final void onAnimationRepeat(Animation animation1) {
    }

    @Override
    public final void onAnimationEnd(Animation animation1) {
        imageView.setImageResource(R.drawable.cameramix_focus_box);
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
        activity.mFocusLayout.removeView(imageView);
        // Clearing this last lets the touch listener accept the next tap once the old box has been
        // removed.
        activity.focusing = false;
    }
}
