/*
 * Closes the owning screen when its view is clicked. It runs no save or compare step first.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;

/**
 * 返回按钮点击监听
 */
final class AvoidDisturbBackListener implements View.OnClickListener {
    final AvoidDisturbActivity activity;

    AvoidDisturbBackListener(AvoidDisturbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
