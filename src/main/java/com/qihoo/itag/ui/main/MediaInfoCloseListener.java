/*
 * Closes the media info screen on any click by finishing the activity it was given.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

final class MediaInfoCloseListener implements View.OnClickListener {
    final MediaInfoActivity activity;

    MediaInfoCloseListener(MediaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
