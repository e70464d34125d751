/*
 * Wraps one SurfaceView child and one Camera instance. Surface creation and activity resume open
 * the camera for cameraId, set JPEG output and matching preview and picture sizes, then start
 * preview with an orientation derived from the sensor mounting and the display rotation; surface
 * destruction releases it. cameraParams is one shared parameters object that the zoom, flash and
 * capture methods mutate and reapply, so they need an open camera. Measuring picks a preview size,
 * and layout scales the SurfaceView child to that size's aspect ratio.
 */
package com.qihoo.itag.ui.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.ToastUtils;

import common.log.Logger;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class CameraView extends ViewGroup implements Camera.AutoFocusCallback, SensorEventListener,
        SurfaceHolder.Callback {
    private final int BACK_ID_DEFAULT = 0;
    private final int FRONT_ID_DEFAULT = 1;
    private final int CAMERA_ID_NONE = 2;
    private static String TAG = "camera";
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Holder last handed to surfaceCreated; resume reuses it to reopen the camera after a pause.
     */
    SurfaceHolder currentHolder;
    SurfaceView surfaceView;
    SurfaceHolder previewHolder;
    CameraActivity activity ;

    private Camera camera;
    List previewSizes;
    int defaultOrientation = 90;
    private Camera.Parameters cameraParams;
    private OrientationListener orientationListener = null;
    private CameraEventListener callback;
    /**
     * Stays -1 until findCameraIds runs in init, then ends as the id of the last camera it
     * enumerates.
     */
    int cameraId = -1;
    private int backCameraId = -1, frontCameraId = -1;
    private boolean sensorRegistered;
    private SensorManager sensorManager;
    private Camera.ShutterCallback shutterCallback;
    private Camera.PictureCallback rawPictureCallback;
    private Camera.PictureCallback jpegCallback;
    int measuredHeight;
    int measuredWidth;
    Size previewSize;
    Size defaultPreviewSize;
    /**
     * Registered for screen on and off in surfaceCreated and unregistered in surfaceDestroyed, so
     * the two surface callbacks must stay paired.
     */
    private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    public CameraView(Context context) {
        super(context);
        init();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        surfaceView = new SurfaceView(getContext());
        addView(surfaceView);
        previewHolder = surfaceView.getHolder();
        // SurfaceHolder callbacks drive the camera's lifetime: the camera is opened when the
        // surface appears and released when it goes away.
        previewHolder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS was needed for camera preview on early Android versions and is
        // ignored on later ones.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        orientationListener = new OrientationListener(this, this.getContext());
        sensorManager = (SensorManager) this.getContext().getSystemService(Context.SENSOR_SERVICE);

        screenWidth=AppUtils.screenWidth;
        screenHeight=AppUtils.screenHeight;
        findCameraIds();
    }

    public final void resume() {
        startCamera(currentHolder);
        if (camera != null) {
            previewSizes=camera.getParameters().getSupportedPreviewSizes();
        }
        requestLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug(TAG, "surfaceCreated====");
        currentHolder = holder;
        startCamera(holder);
        if (screenReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            getContext().registerReceiver(screenReceiver, filter);
        }
    }

    /**
     * Any failure while opening falls into release, leaving camera null instead of half
     * configured.
     */
    void startCamera(SurfaceHolder holder) {
        orientationListener.enable();

        try {
            openCamera(cameraId, holder);
            Logger.debug("camera", "===========initCamera===========");
        } catch (Exception e) {
            Logger.debug("camera", "===========initCamera==== error=======" + e.toString());
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug(TAG, " surfaceChanged====");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        Logger.debug(TAG, "surfaceDestroyed ====");
        release();
        if (screenReceiver != null) {
            getContext().unregisterReceiver(screenReceiver);
        }
    }

    /**
     * Safe to call repeatedly: the camera is nulled after release, and the sensor listener is
     * removed only when the flag says it is registered.
     */
    final void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        orientationListener.disable();

        if (sensorRegistered) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
    }

    @TargetApi(9)
    private void openCamera(int cid, SurfaceHolder holder) throws IOException {
        // A camera already held by this view is released first, because a camera cannot be opened
        // again while it is still open.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (Build.VERSION.SDK_INT >= 9) {
            camera = Camera.open(cid);
        } else {
            camera = Camera.open();
        }

        Logger.debug("camera", "=============camera:" + (camera == null ? " is null " : "not null"));
        previewSizes=camera.getParameters().getSupportedPreviewSizes();
        camera.setPreviewDisplay(holder);
        cameraParams = camera.getParameters();
        defaultPreviewSize=cameraParams.getPreviewSize();
        cameraParams.setPictureFormat(ImageFormat.JPEG);
        cameraParams.set("jpeg-quality", 100);
        // The optimal size is computed here only once; later values come from onMeasure, or from
        // startPreview falling back to the camera default.
        if (previewSize==null) {
            previewSize = getOptimalPreviewSize(previewSizes, AppUtils.screenWidth, AppUtils.screenHeight);
        }
        Logger.debug("camera2","==openCamera====="+"mPreviewSize.width:"+previewSize.width+":"+previewSize.height);
        Logger.debug("camera2","===openCamera===="+"default.width:"+defaultPreviewSize.width+":"+defaultPreviewSize.height);
        cameraParams.setPreviewSize(previewSize.width,previewSize.height);
        // Picture size is set to the chosen preview size, so captured JPEGs share the preview's
        // resolution and aspect ratio.
        cameraParams.setPictureSize(previewSize.width, previewSize.height);
        startPreview();
    }

    @SuppressLint("NewApi")
    private void findCameraIds() {
        if (Build.VERSION.SDK_INT >= 9) {
            CameraInfo cameraInfo = new CameraInfo();
            int numCameras = Camera.getNumberOfCameras();
            // The last back-facing and last front-facing ids win, and cameraId follows whichever
            // facing came last; with back at 0 and front at 1, it ends as 1.
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = i;
                    cameraId = i;
                } else if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                    cameraId = frontCameraId;
                }
            }
        } else {
            cameraId = 0;
        }
        Logger.debug("camera", "===========mCameraId:" + cameraId + " mBackCameraId:" + backCameraId + " mFrontCameraId:" + frontCameraId);
    }

    public final void switchCamera() {
        // From the back id it goes to the front id, and from any other id to the back id.
        cameraId = cameraId == backCameraId ? frontCameraId : backCameraId;
        try {
            openCamera(cameraId, previewHolder);
        } catch (Exception e) {
            if (callback != null) {
                CameraEventListener listener = callback;
            }
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    public final void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback jpgCallback) {
        this.shutterCallback = shutterCallback;
        rawPictureCallback = null;
        jpegCallback = jpgCallback;
        // The front camera is captured at once; any other camera focuses first, and onAutoFocus
        // does the capture.
        if (camera != null && cameraId == frontCameraId) {
            capture();
        } else if (camera != null) {
            camera.autoFocus(this);
        }
    }

    public final void startPreview() {
        if (camera != null) {
            try {
                camera.setParameters(cameraParams);
            } catch (Exception e) {
                previewSize=defaultPreviewSize;
                cameraParams.setPreviewSize(defaultPreviewSize.width,defaultPreviewSize.height);
                cameraParams.setPictureSize(defaultPreviewSize.width, defaultPreviewSize.height);
                camera.setParameters(cameraParams);
                layoutPreview(getMeasuredHeight(),getMeasuredWidth());
            }
            Logger.debug(TAG, "==============startpreview:" + getDisplayOrientation(getDeviceRotation()));
            // Orientation is set on every preview start, so a rotation since the last start is
            // picked up.
            camera.setDisplayOrientation(getDisplayOrientation(getDeviceRotation()));
            camera.startPreview();
        }
    }

    public void onAutoFocus(boolean success, Camera focusedCamera) {
        // Captures whether focus succeeded or not, then cancels the focus so the lens is released.
        capture();
        focusedCamera.cancelAutoFocus();
    }

    /**
     * Needs a non-null camera: takePicture checks that, and onAutoFocus is only reached through an
     * open camera.
     */
    private void capture() {
        cameraParams.setPictureFormat(ImageFormat.JPEG);
        camera.setParameters(cameraParams);
        camera.setPreviewCallback(null);
        camera.takePicture(shutterCallback, rawPictureCallback, jpegCallback);
    }
    public final void setActivity(CameraActivity activity) {
        this.activity = activity;
    }
    public final void autoFocus() {
        camera.autoFocus(new CameraFocusCallback(this));
    }

    /**
     * Worked example at display rotation 0: a back camera mounted at 90 gives (360 + 90 - 0) % 360
     * = 90; a front camera at 270 gives 270, mirrored to (360 - 270) % 360 = 90.
     */
    private int getDisplayOrientation(int degrees) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= 9) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            result = info.orientation;
        } else {
            result = 90;
        }
        if (cameraId == frontCameraId) {
            result = (result + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (360 + result - degrees) % 360;
        }
        return result;
    }

    private int getDeviceRotation() {
        int rotation = Surface.ROTATION_0;
        if (Build.VERSION.SDK_INT >= 8) {
            if (activity != null) {
                // Maps the display's Surface.ROTATION_* value to degrees, for use in
                // getDisplayOrientation.
                switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0:
                        rotation = 0;
                        break;
                    case Surface.ROTATION_90:
                        rotation = 90;
                        break;
                    case Surface.ROTATION_180:
                        rotation = 180;
                        break;
                    case Surface.ROTATION_270:
                        rotation = 270;
                        break;
                }
            }
        }
        return rotation;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        measuredHeight = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Arguments are passed as height then width, so the target ratio is measuredHeight /
        // measuredWidth; a 1080x1920 portrait view targets about 1.78, which matches landscape
        // sizes such as 1920x1080.
        if (previewSizes != null) {
            previewSize = getOptimalPreviewSize(previewSizes, measuredHeight, measuredWidth);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int height = b - t;
        final int width = r - l;
        // Only the first child, the SurfaceView added in init, is laid out, and only when the
        // bounds changed.
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);

            layoutPreview(height, width);
        }
    }

    private void layoutPreview(int width, int height) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            final int previewWidth;
            final int previewHeight;
            if (previewSize != null) {
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            } else {
                previewWidth = width;
                previewHeight = height;
            }
            // Worked example: width 1920, height 1080 and a 640x480 preview give 921600 > 691200,
            // so the scaled width is 1440 and the child spans 240 to 1680 along that axis; a
            // 1280x720 preview is an exact fit and fills 0 to 1080 by 0 to 1920.
            if (width * previewHeight > height * previewWidth) {
                final int scaledChildWidth = previewWidth * height / previewHeight;
                child.layout(0, (width - scaledChildWidth) / 2, height, (width + scaledChildWidth) / 2);
            } else {
                final int scaledChildHeight = previewHeight * width / previewWidth;
                child.layout((height - scaledChildHeight) / 2, 0, (height + scaledChildHeight) / 2, width);
            }
        }
    }

    /**
     * Among sizes within 0.1 of the target ratio, picks the one whose height is closest to the
     * target height. For target 1920/1080 with height 1080, a 1920x1080 size matches exactly. When
     * none is within tolerance, such as a 0.5625 target against sizes all wider than tall, the
     * second loop picks by height alone. A null list gives null.
     */
    private static Size getOptimalPreviewSize(final List<Size> sizes, final int width, final int height) {
        if (sizes == null) return null;

        Size optimalSize = null;
        //1.定义一个可以接收的数值
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) width / height;

        double minDiff = Double.MAX_VALUE;

        for (final Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;

            if (Math.abs(size.height - height) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - height);
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (final Size size : sizes) {
                if (Math.abs(size.height - height) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }
        return optimalSize;
    }

    public final void setZoom(final int value, final TextView tv) {
        cameraParams.setZoom(value);
        camera.setParameters(cameraParams);
        camera.startPreview();
        int max = getMaxZoom();

        // Label value: 0 shows as 1, values at or above the maximum show the maximum, others as
        // they are, so a value of 3 shows "x 3.0".
        float newValue = value == 0 ? 1 : value >= max ? max : value;
        DecimalFormat df = new DecimalFormat("##0.0");
        tv.setText("x " + df.format(newValue));

        tv.setVisibility(View.VISIBLE);
        // Hides the label 1000 ms later; each call posts its own hide, so a fast series of steps
        // can hide it early.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setVisibility(View.GONE);
            }
        }, 1000);
    }

    public final void resetZoom() {
        if (cameraParams != null && camera != null) {
            cameraParams.setZoom(0);
            camera.setParameters(cameraParams);
            camera.startPreview();
        }
    }



    /**
     * Reports true only when auto, off and on are all supported. If no camera is held, the default
     * camera is opened and kept; an exception shows a toast and finishes the activity.
     */
    public final boolean supportsFlash() {
        boolean result = false;

        try {
            if (camera == null) {
                camera = Camera.open();
            }

            Camera.Parameters params = camera.getParameters();

            List<String> supportedFlashModes = params.getSupportedFlashModes();

            if (supportedFlashModes != null && supportedFlashModes.size() != 0) {
                boolean supportsAuto = supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO);
                boolean supportsOff = supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF);
                boolean supportsOn = supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON);

                if (supportsAuto && supportsOff && supportsOn) {
                    result = true;
                }
            }
        } catch (Exception e) {
            ToastUtils.showToast(R.string.open_camera_fail, Toast.LENGTH_SHORT);
            this.activity.finish();
        }

        return result;
    }

    /**
     * Indices 0, 1 and 2 map to auto, on and off, as in CameraActivity's flash cycle; any other
     * value reapplies the parameters unchanged.
     */
    public final void setFlashMode(int i) {
        switch (i) {
            case 0:
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;
            case 1:
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                break;
            case 2:
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
        }

        camera.setParameters(cameraParams);
        camera.startPreview();
    }

    /**
     * Reloads cameraParams from the camera, so later zoom and flash changes build on the camera's
     * current parameters. Opens the default camera if none is held, and finishes the activity and
     * returns 0 on failure.
     */
    public final int getMaxZoom() {
        int result = 0;

        try {
            if (camera == null) {
                camera = Camera.open();
            }

            cameraParams = camera.getParameters();
            result = cameraParams.getMaxZoom();
        } catch (Exception e) {
            this.activity.finish();
        }

        return result;
    }

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }
}
