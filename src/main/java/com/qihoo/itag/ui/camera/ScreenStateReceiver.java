package com.qihoo.itag.ui.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;

/**
 * Ties the camera to the screen state. When the screen turns on, it re-registers the CameraView as
 * a surface callback and starts the camera on the preview holder. When the screen turns off, it
 * releases the camera and unregisters the callback.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
    final CameraView view;

    ScreenStateReceiver(CameraView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            SurfaceHolder holder = this.view.previewHolder;
            // The callback is added back before startCamera, so later surface changes reach the
            // view again.
            holder.addCallback(view);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            
            this.view.startCamera(this.view.previewHolder);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The camera is released before the callback is removed, so it is freed even if the
            // surface stays alive.
            this.view.release(); 
            this.view.previewHolder.removeCallback(this.view);
        }
    }
}
