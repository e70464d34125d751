/*
 * Re-enables the shutter for every message it receives, and reloads the last-photo thumbnail when
 * the message's what field is 0.
 */
package com.qihoo.itag.ui.camera;

import android.os.Handler;
import android.os.Message;

/**
 * 拍照Handler
 */
final class CameraHandler extends Handler {

    final CameraActivity activity;

    CameraHandler(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.mReady = true;

        switch (msg.what) {
            case 0:
                activity.loadThumbnail();
                break;
        }
    }

}
