/*
 * Turns app-specific broadcast actions into camera commands on the owning CameraActivity: one
 * takes a picture, two others zoom out or in.
 */
package com.qihoo.itag.ui.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CameraActionReceiver extends BroadcastReceiver {
    final CameraActivity activity;

    CameraActionReceiver(CameraActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.qihoo.itag.ACTION_CAMERA_TAKE".equals(action)) {
            // mReady is cleared before takePicture, so further take broadcasts are ignored until
            // something sets it true again; this keeps capture requests from overlapping.
            if (activity.mReady) {
                activity.mReady = false;
                activity.mCameraView.takePicture(activity.mShutterCallback, activity.mJpegCallback);
            }
        } else if ("com.qihoo.itag.ACTION_ZOOM_OUT".equals(action)) {
            activity.zoomOut();
        } else if ("com.qihoo.itag.ACTION_ZOOM_IN".equals(action)) {
            activity.zoomIn();
        }
    }
}
