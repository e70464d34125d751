/*
 * Opens CameraActivity the way a user does, through the camera button on the main page of a tag
 * started with BoundTagStart, then drives it with the tag's buttons and the on-screen controls.
 * PhoneCamera is installed as a shadow, and PhoneGallery is registered as the "media" provider;
 * saved pictures collect in PhoneGallery.IMAGES, where tests count them and decode the file. Two
 * cameras are registered before each test: back as id 0 at 90 degrees and front as id 1 at 270
 * degrees.
 */
package com.qihoo.itag.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.ui.setting.BoundTagStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** The tag's button as a camera shutter: a BLE19 tag's camera button on the main page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
public class CameraActivityTest {

    private BoundTagStart app;
    private CameraActivity camera;

    @Before
    public void openTheCameraFromTheMainPage() {
        // ShadowCamera keeps its camera info in static state, so it is cleared before the two
        // cameras are added.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        app = BoundTagStart.start("ANTILOSS-V1.0");
        // Set up before the click, so every picture the activity saves goes to PhoneGallery.
        Robolectric.setupContentProvider(PhoneGallery.class, "media");
        app.main.get().findViewById(R.id.device_take_photo).performClick();
        // follow opens the CameraActivity that the click started.
        camera = BoundTagStart.follow(CameraActivity.class).get();
    }

    @Test
    public void theTagsButtonTakesAPictureThatIsSaved() {
        app.tag.pressButton(2);
        // Half a second of idling lets the picture be taken and saved before the counts are
        // checked.
        TestApp.idle(500);
        assertEquals(1, PhoneGallery.IMAGES.size());
        File saved = PhoneGallery.IMAGES.get(0);
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        assertEquals(saved.getPath(), camera.photoPath);
        assertNotNull("the shutter beeps", camera.mToneGenerator);
        assertTrue(camera.mReady);
        assertNotNull(((ImageView) camera.findViewById(R.id.camera_image_btn)).getDrawable());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must ask the media scanner to scan the saved file's URI.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void keysOneAndThreeZoom() {
        TextView label = (TextView) camera.findViewById(R.id.zoom_value);
        app.tag.pressButton(1);
        TestApp.idle(300);
        // One press of button 1 shows "x 2.0"; two presses of button 3 bring it back to "x 1.0".
        assertEquals("x 2.0", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        app.tag.pressButton(3);
        app.tag.pressButton(3);
        TestApp.idle(300);
        assertEquals("x 1.0", label.getText().toString());
        TestApp.idle(1000);
        // After another second with no presses, the zoom label is hidden.
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void onScreenShutterSwitchFlashGalleryAndClose() {
        camera.findViewById(R.id.camera_switch_btn).performClick();
        // After one switch the last camera opened is id 0, the back one, and the flash and zoom
        // controls become visible.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        View flash = camera.findViewById(R.id.flashMode);
        assertEquals(View.VISIBLE, flash.getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.zoomLayout).getVisibility());
        flash.performClick();
        // The Camera object is read by reflection from mCameraView's "camera" field, so its
        // parameters can be checked.
        Camera back = ReflectionHelpers.getField(camera.mCameraView, "camera");
        // One click sets flash to ON and swaps the button background to camera_flash_normal.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, back.getParameters().getFlashMode());
        assertEquals(R.drawable.camera_flash_normal, shadowOf(flash.getBackground()).getCreatedFromResId());

        camera.findViewById(R.id.camera_take_btn).performClick();
        // On the back camera the shutter waits for autofocus; no image is saved until the callback
        // reports success.
        assertTrue("the back camera focuses first", PhoneGallery.IMAGES.isEmpty());
        shadowOf(back).invokeAutoFocusCallback(true, back);
        TestApp.idle(200);
        assertEquals(1, PhoneGallery.IMAGES.size());

        camera.findViewById(R.id.camera_image_btn).performClick();
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        camera.findViewById(R.id.close).performClick();
        assertTrue(camera.isFinishing());
    }

    /**
     * Registers a camera under id with the given facing and orientation.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }
}
