/*
 * Process-wide singleton that wraps one android.hardware.Camera for the scan screen. Calls go in
 * this order: init, openCamera, attachPreview, any number of requestPreviewFrame calls, then
 * closeCamera. get() returns null until init has run. The previewing flag gates frame requests and
 * is cleared by closeCamera before the camera is released.
 */
package com.qihoo.itag.barcode.camera;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码界面使用的相机：打开、预览到 SurfaceHolder、按需取一帧预览数据、关闭。整个进程共用一个实例。
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;
    private boolean previewing;

    private CameraManager() {
    }

    /**
     * Repeated calls keep the first instance. The Application argument is not stored.
     */
    public static void init(Application application) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开后置相机；没有相机或打开失败时抛出 IOException。
     */
    public void openCamera() throws IOException {
        if (camera == null) {
            // Checking the count first gives a distinct error on a device with no camera at all,
            // before open is tried.
            if (Camera.getNumberOfCameras() == 0) {
                throw new IOException("no camera");
            }
            try {
                // Camera.open returns null when there is no back-facing camera. It throws
                // RuntimeException when the camera is in use or unavailable.
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera open failed", e);
            }
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
        }
    }

    /**
     * 把预览画面接到 holder 上并开始预览。
     */
    public void attachPreview(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            throw new IOException("camera not open");
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        previewing = true;
    }

    /**
     * 预览中时，把下一帧交给 callback（只取一帧）。
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public void closeCamera() {
        if (camera != null) {
            if (previewing) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }
}
