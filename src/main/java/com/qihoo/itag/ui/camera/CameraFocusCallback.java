package com.qihoo.itag.ui.camera;

import android.hardware.Camera;

/**
 * Auto-focus callback bound to a CameraView; onAutoFocus ignores both the success flag and the
 * camera.
 */
final class CameraFocusCallback implements Camera.AutoFocusCallback {
    final CameraView view;

    CameraFocusCallback(CameraView view) {
        this.view = view;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
    }
}
