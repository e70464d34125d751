package com.qihoo.itag.ui.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Test support: stands in for the phone's camera hardware on top of Robolectric's ShadowCamera,
 * which reports no zoom or flash and hands the shutter an empty JPEG. This camera zooms 0-30, has
 * auto/on/off flash, and its shutter hands back a real JPEG of a green frame.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters params = super.getParameters();
        if (params.get("max-zoom") == null) {
            params.set("zoom-supported", "true");
            params.set("max-zoom", 30);
            ((ShadowParameters) Shadow.extract(params)).setSupportedFlashModes(
                    Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF);
        }
        return params;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }
}
