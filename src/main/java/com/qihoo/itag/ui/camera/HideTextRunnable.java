package com.qihoo.itag.ui.camera;

import android.view.View;
import android.widget.TextView;

/**
 * Runnable that, when run, sets the given TextView to GONE, so it is hidden and takes no layout
 * space.
 */
final class HideTextRunnable implements Runnable {
    final CameraView cameraView;
    final TextView textView;

    HideTextRunnable(CameraView cameraView, TextView textView) {
        this.cameraView = cameraView;
        this.textView = textView;
    }

    @Override
    public final void run() {
        textView.setVisibility(View.GONE);
    }
}
