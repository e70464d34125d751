package com.qihoo.itag.ui.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Handles the JPEG bytes from a capture. It decodes them, rotates the image by the activity's
 * mRotation, shows it as the last photo and inserts it into the MediaStore. It then resolves a
 * file path and Uri, asks the media scanner to index that file and notifies the activity's
 * handler. All results are written into fields of CameraActivity.
 */
final class PictureSaveCallback implements Camera.PictureCallback {
    final CameraActivity activity;

    PictureSaveCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        try {
            File imageFile;

            // External storage is used only when it is mounted; otherwise the directory is created
            // under the app's cache dir.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                imageFile = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera");
            } else {
                imageFile = new File(CameraActivity.mContext.getCacheDir(), "/DCIM/Camera");
            }

            if (!imageFile.exists()) {
                imageFile.mkdir();
            }

            Bitmap rawBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix matrix = new Matrix();
            matrix.preRotate(activity.mRotation);
            // The rotation is applied to a new bitmap with filtering on, so the shown and stored
            // image match the device orientation at capture time.
            Bitmap rotatedBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, true);
            activity.mLastPhoto.setImageBitmap(rotatedBitmap);
            String imageUriString = MediaStore.Images.Media.insertImage(CameraActivity.mContext.getContentResolver(), rotatedBitmap, "", "");
            // The content Uri returned by insertImage is turned into a file path, which later
            // feeds the media-scan Uri. If any step in this block throws, it is only printed.
            activity.photoPath = CameraActivity.getPathFromUri(CameraActivity.mContext, Uri.parse(imageUriString));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            activity.mPhotoUri = Uri.fromFile(new File(activity.photoPath));
            intent.setData(activity.mPhotoUri);
            CameraActivity.mContext.sendBroadcast(intent);
            // Message 0 tells the activity that photoPath and mPhotoUri are now set.
            activity.mHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Preview restarts whether or not the steps above succeed.
            activity.mCameraView.startPreview();
        }
    }
}
