/*
 * Runs a full-screen camera screen: it wires the shutter, last-photo, switch-camera, flash and
 * close buttons to CameraView and routes taps on the preview to tap-to-focus. A capture clears
 * mReady and hands the shutter and JPEG callbacks to CameraView.takePicture; CameraHandler later
 * sets mReady again and reloads the thumbnail from photoPath for message 0. Zoom state lives in
 * mZoom and is pushed to CameraView, which also updates the zoom label. A receiver for the
 * zoom-in, zoom-out and take-picture action strings is registered only between onResume and
 * onPause.
 */
package com.qihoo.itag.ui.camera;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.itag.DeviceModelChecker;
import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.ui.BaseActivity;

import java.io.File;

/**
 * 拍照页面
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set true in onResume and false in onPause, so other classes can test whether a camera screen
     * is in the foreground.
     */
    public static boolean resumed = false;

    /**
     * These three values are the flash cycle positions and match the cases of
     * CameraView.setFlashMode one to one.
     */
    private final int MODE_AUTO = 0;
    private final int MODE_ON = 1;
    private final int MODE_OFF = 2;
    /**
     * Static so other classes can reach the live instance; onDestroy clears it only when it still
     * points at this instance, so a newer instance's reference is kept.
     */
    static Context mContext;
    CameraView mCameraView;
    ToneGenerator mToneGenerator;
    Uri mPhotoUri = null;
    boolean focusing;
    private boolean mFlashSupported;
    /**
     * Guards the shutter so only one capture is in flight; CameraHandler sets it back to true on
     * any message.
     */
    boolean mReady = true;
    /**
     * Starts true and flips on every camera switch; zoom and flash controls and tap-to-focus are
     * enabled only while it is false.
     */
    boolean mNormal = true;
    private int mFlash = 0;
    TextView mZoomValue;
    private View mZoomLayout;
    /**
     * Current zoom index sent to CameraView; it is reset to 0 on every camera switch.
     */
    int mZoom = 1;
    private ImageView mSwitchCamera;
    int mRotation = 90;
    private ImageView mTakePicture;
    ImageView mLastPhoto;
    Handler mHandler = new CameraHandler(this);
    RelativeLayout mFocusLayout;
    Camera.ShutterCallback mShutterCallback = new ShutterSoundCallback(this);
    /**
     * Stays null until assigned elsewhere, and while null loadThumbnail does nothing.
     */
    String photoPath;
    Camera.PictureCallback mJpegCallback = new PictureSaveCallback(this);
    private ImageView mflashMode;
    private Button mClose;

    protected void onStart() {
        super.onStart();

    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }
    public final void setRotation(int rotation) {
        mRotation = rotation;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_camera);

        mContext=this;
        mCameraView = (CameraView) findViewById(R.id.surface_cameramix);
        // CameraView needs the activity to read the display rotation and to finish the screen when
        // the camera cannot be opened.
        mCameraView.setActivity(this);
        mCameraView.setOnTouchListener(new CameraTouchListener(this));
        mFocusLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);

        mTakePicture = (ImageView) findViewById(R.id.camera_take_btn);
        mTakePicture.setOnClickListener(this);

        mLastPhoto = (ImageView) findViewById(R.id.camera_image_btn);
        mLastPhoto.setOnClickListener(this);

        loadThumbnail();

        mSwitchCamera = (ImageView) findViewById(R.id.camera_switch_btn);

        mSwitchCamera.setOnClickListener(this);

        mflashMode = (ImageView) findViewById(R.id.flashMode);
        mflashMode.setOnClickListener(this);

        mZoomLayout=findViewById(R.id.zoomLayout);
        mZoomValue = (TextView) findViewById(R.id.zoom_value);

        // switchCamera only toggles between the back and front ids, so the button is hidden when
        // fewer than two cameras exist.
        boolean mulCamera = mCameraView.getCameraCount() > 1;

        if (!mulCamera) {
            mSwitchCamera.setVisibility(View.GONE);
        }

        // Flash is hidden at start and shown again only after a switch to a camera whose
        // supportsFlash check passes.
        mflashMode.setVisibility(View.GONE);


        mClose = (Button) findViewById(R.id.close);
        mClose.setOnClickListener(this);
    }

    protected final void drawFocusBox(float x, float y) {
        // Set here and cleared by FocusBoxAnimationListener when the animation ends; the touch
        // listener ignores taps while it is true, so only one box is shown at a time.
        focusing = true;
        ImageView box = new ImageView(mContext);
        Bitmap focusBox = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cameramix_focus_box);
        box.setImageBitmap(focusBox);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(focusBox.getWidth(), focusBox.getHeight());
        // Offsets by half the bitmap size so the box is centred on the tap; a 100x100 box at (300,
        // 500) gets margins left 250 and top 450.
        params.leftMargin = (int) (x - focusBox.getWidth() / 2);
        params.topMargin = (int) (y - focusBox.getHeight() / 2);
        mFocusLayout.addView(box, params);
        box.setVisibility(View.VISIBLE);

        // Shrinks the box to half size about its own centre over 300 ms, and fillAfter keeps the
        // shrunken state until the listener removes the view.
        ScaleAnimation sa=new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(300);
        sa.setFillAfter(true);
        sa.setAnimationListener(new FocusBoxAnimationListener(this,box));

        box.startAnimation(sa);
    }


    public static void start(Context context) {
        Intent starter = new Intent(context, CameraActivity.class);
        // NEW_TASK is required when the caller is not an Activity context, such as a service or
        // receiver.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    final void loadThumbnail() {
        if (photoPath != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Asks the decoder for a subsampled bitmap, so a full-size photo is not loaded just to
            // fill the small thumbnail button.
            opt.inSampleSize = 5;
            Bitmap b = BitmapFactory.decodeFile(photoPath, opt);
            mLastPhoto.setImageBitmap(b);
        }
    }

    // Increases the zoom by one step, up to the camera's maximum
    void zoomIn() {
        // Worked example with a maximum of 30: mZoom 28 becomes 29, and mZoom 29 or 30 is pinned
        // to 30.
        if (mZoom >= mCameraView.getMaxZoom() - 1) {
            mZoom = mCameraView.getMaxZoom();
        } else {
            mZoom++;
        }
        mCameraView.setZoom(mZoom, mZoomValue);
    }

    // Decreases the zoom by one step, down to zero
    void zoomOut() {
        // mZoom 1 or 0 goes straight to 0, so the index never goes negative.
        if (mZoom <= 1) {
            mZoom = 0;
        } else {
            mZoom--;
        }
        mCameraView.setZoom(mZoom, mZoomValue);
    }

    /**
     * Returns the file path in the DATA column when the query yields exactly one row; a null uri
     * or any other row count gives null. A null cursor throws IllegalArgumentException, and the
     * cursor is closed in every other case.
     */
    static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null) {
                throw new IllegalArgumentException("Query on " + uri + " returns null result.");
            }
            try {
                if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                    path = null;
                } else {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_take_btn:
                // A second tap before CameraHandler runs is ignored, so takePicture is never
                // called twice in a row.
                if (mReady) {
                    mReady = false;

                    mCameraView.takePicture(mShutterCallback,mJpegCallback);
                }
                break;
            case R.id.camera_image_btn:
                // On HTC devices the last photo file is opened directly; elsewhere the gallery
                // listing of external images is opened instead.
                if (DeviceModelChecker.isHtc()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(photoPath)), "image/*");
                    this.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.close:
                finish();
                break;
            case R.id.camera_switch_btn:
                mNormal = !mNormal;
                mCameraView.switchCamera();
                if (mNormal) {

                    mflashMode.setVisibility(View.GONE);
                    mZoomLayout.setVisibility(View.GONE);
                } else {
                    // Asked after switchCamera, so this reads the camera that is now open.
                    mFlashSupported = mCameraView.supportsFlash();
                    if (mFlashSupported) {
                        mflashMode.setVisibility(View.VISIBLE);
                    }
                    mZoomLayout.setVisibility(View.VISIBLE);
                }

                // The new camera starts at zoom 0, so the stored index is reset to match before
                // the next zoomIn or zoomOut step.
                mZoom = 0;
                mCameraView.resetZoom();
                break;
            case R.id.flashMode:
                // Cycles 0 to 1 to 2 and back to 0, that is auto, on, off, auto.
                mFlash = (mFlash + 1) % 3;

                switch (mFlash) {
                    case MODE_AUTO:
                        mflashMode.setBackgroundResource(R.drawable.camera_flash_auto_bg);
                        break;
                    case MODE_ON:
                        mflashMode.setBackgroundResource(R.drawable.camera_flash_normal);
                        break;
                    case MODE_OFF:
                        mflashMode.setBackgroundResource(R.drawable.camera_flash_forbid_bg);
                        break;
                }
                mCameraView.setFlashMode(mFlash);

                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 9 with an OK result and data is handled; a failed query, including a
        // null cursor, is caught and leaves picturePath null, so nothing is opened.
        if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            String picturePath = null;
            try {
                cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
            if (!TextUtils.isEmpty(picturePath)) {
                File file = new File(picturePath);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(intent);
            }
        }
    }

    /**
     * Must be registered and unregistered in pairs: unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private final BroadcastReceiver mZoomReceiver = new CameraActionReceiver(this);
    @Override
    protected void onResume() {

        // The instance initializer of this anonymous IntentFilter adds the zoom-out and
        // take-picture actions, so one filter covers all three actions.
        IntentFilter zoomFilter = new IntentFilter("com.qihoo.itag.ACTION_ZOOM_IN") {
            {
                addAction("com.qihoo.itag.ACTION_ZOOM_OUT");
                addAction("com.qihoo.itag.ACTION_CAMERA_TAKE");
            }
        };
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // inside this app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mZoomReceiver, zoomFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mZoomReceiver, zoomFilter);
        }

    // Reopens the camera and refreshes preview sizes each time the screen returns to the
    // foreground, since the surface callbacks may not fire again.
    mCameraView.resume();
        super.onResume();
        Log.v("GATT5", "=================onResume");
        resumed = true;
        UserSession.sessionActive=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mZoomReceiver);
        Log.v("GATT5", "=================onPause");
        resumed = false;
    }



}
