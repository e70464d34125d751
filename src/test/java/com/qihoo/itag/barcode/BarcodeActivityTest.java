/*
 * Tests the add-tag flow from the main screen's add button through the barcode scanner, which
 * reads QR codes painted into preview frames on the shadow camera. A URL code must bring up the
 * wrong-code dialog, and the colon-free tag address must get the tag bound to the signed-in
 * account. The bound tag then has to show in the main screen's pager, and the camera must be
 * released when the scanner is destroyed. A second test binds five tags first and expects the
 * scanner launch to be refused with a toast.
 */
package com.qihoo.itag.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.barcode.camera.CameraManager;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.ui.main.Start;
import com.qihoo.itag.ui.scan.DeviceConnectingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.tag.StandInTag;

/** Adding a tag by the QR code printed with it: camera frame, nearby scan, bind, back to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeActivityTest {
    private static final String ADDRESS = "AA:BB:CC:DD:E6:41";
    private int qid;

    @Before
    public void setUp() {
        // Account id of the signed-in user, later compared with the tag's owner to confirm the
        // bind.
        qid = Start.signedIn("13800000641");
    }

    /** A preview frame (NV21) of the camera's preview size showing a QR code of the text. */
    private static void show(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width*height luma bytes plus half as many chroma bytes, so a 640x480 preview
        // gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // An all-255 frame is a white background, so the dark modules written next stand out in
        // the luma plane.
        java.util.Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Each dark module becomes a 0 in the luma plane, shifted 200 pixels right and
                    // 100 down, so the preview must be at least 440 wide and 340 high for the
                    // 240x240 code to fit inside that plane.
                    frame[(y + 100) * size.width + x + 200] = 0;
                }
            }
        }
        // Hands the frame to the preview callback the scanner registered, as if the camera had
        // produced it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aScannedTagIsFoundBoundAndShownOnTheMainScreen() throws Exception {
        // Registers camera 0 so that CameraManager finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        StandInTag tag = new StandInTag(ADDRESS);
        MainActivity main = Start.launch().get();
        main.findViewById(R.id.device_info_add).performClick();
        // Builds the scanner from the intent that Start.next gives for BarcodeActivity and takes
        // it through setup.
        ActivityController<BarcodeActivity> controller = Robolectric.buildActivity(BarcodeActivity.class,
                Start.next(BarcodeActivity.class)).setup();
        BarcodeActivity barcode = controller.get();
        // Calls surfaceCreated directly, which opens the camera and starts the preview that the
        // assert below checks.
        barcode.surfaceCreated(((SurfaceView) barcode.findViewById(R.id.preview_view)).getHolder());
        // Reads CameraManager's private camera field by reflection so the test can reach the
        // camera's shadow.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        assertTrue(shadowOf(camera).isPreviewing());

        // A code that is not a tag address must produce a dialog whose message tells the user the
        // scanned QR code is wrong.
        show(camera, "http://example.com");
        TestApp.await(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertEquals("您扫描的二维码不对哦，请扫描说明书上的防丢卫士二维码",
                ((TextView) wrong.findViewById(R.id.message)).getText().toString());
        wrong.findViewById(R.id.button_ok).performClick();
        // Gives the scanner 1.1 s after the dialog closes before the next frame arrives.
        TestApp.idle(1100);

        // This is ADDRESS "AA:BB:CC:DD:E6:41" with the colons removed and the letters in lower
        // case, which matches the StandInTag created above.
        show(camera, "aabbccdde641");
        Start.open(DeviceConnectingActivity.class);
        // Binding is done when the tag's owner is this account and the scanner has begun
        // finishing.
        TestApp.await(() -> qid == tag.getOwner() && barcode.isFinishing(), 10000);
        ViewPager pager = (ViewPager) main.findViewById(R.id.device_connect_list);
        // Waits for the main screen's pager to reach two pages after the bind.
        TestApp.await(() -> pager.getAdapter().getCount() == 2, 5000);
        controller.pause().destroy();
        // Pausing and destroying the scanner must release the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void aSixthTagIsRefused() {
        for (int i = 1; i <= 5; i++) {
            // Gives addresses E6:51 to E6:55, so five distinct tags are bound before the main
            // screen starts.
            String address = "AA:BB:CC:DD:E6:5" + i;
            TestApp.bind(address, new StandInTag(address).getName());
        }
        MainActivity main = Start.launch().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.device_connect_list);
        assertEquals(5, pager.getAdapter().getCount());

        // With five tags bound, the launch shows the limit toast (at most 5 tags) and starts no
        // activity.
        BarcodeActivity.launch(main);
        assertEquals("为保证已绑定防丢卫士的用户体验，本客户端暂时最多可绑定 5 个防丢卫士", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
