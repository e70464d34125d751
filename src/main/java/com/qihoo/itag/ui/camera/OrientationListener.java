/*
 * Listens to device orientation and turns each reading into a rotation in degrees for the current
 * camera, which it stores on the CameraView and passes to the activity's setRotation.
 */
package com.qihoo.itag.ui.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

final class OrientationListener extends OrientationEventListener {
    final CameraView cameraView;

    public OrientationListener(CameraView cameraView, Context context) {
        super(context);
        this.cameraView = cameraView;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onOrientationChanged(int orientation) {
        // A value of -1 means the orientation is unknown (for example, the device is lying flat),
        // so no rotation is changed.
        if (orientation == -1) {
            return;
        } else {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(this.cameraView.cameraId, cameraInfo);
            // Round to the nearest multiple of 90 degrees
            orientation = (orientation + 45) / 90 * 90;
            // Readings just under 360 round to 360 (350 gives 395/90=4, so 360); the +360 and %360
            // below bring the result back into 0..359.
            int tempOrientation;
            // For the front camera (facing 1) the turn is subtracted because the image is
            // mirrored. With sensor 270 and reading 100, rounded to 90, this gives
            // (270-90+360)%360=180. A back camera with sensor 90 gives (90+90)%360=180.
            if (cameraInfo.facing == 1) {
                tempOrientation = (cameraInfo.orientation - orientation + 360) % 360;
            } else {
                tempOrientation = (cameraInfo.orientation + orientation) % 360;
            }
            
            this.cameraView.defaultOrientation = tempOrientation;
            this.cameraView.activity.setRotation(this.cameraView.defaultOrientation);
            return;
        }
    }
}
