/*
 * A single end-to-end test of adding a tag without a camera. From the main screen's add button the
 * barcode screen fails to open the camera, so the nearby list is opened instead and shows only the
 * expected tag. Picking that tag binds it through the connecting screen, stores it locally, shows
 * it on the main screen and uploads it to the server.
 */
package com.qihoo.itag.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.barcode.BarcodeActivity;
import com.qihoo.itag.db.dao.DeviceDao;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.ui.main.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/** Adding a tag from the nearby list (the path a phone without a camera takes). */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {
    private static final String PHONE = "13800000611";
    private static final String ADDRESS = "AA:BB:CC:DD:E6:11";

    @Test
    public void theNearbyTagIsListedPickedBoundAndShownOnTheMainScreen() {
        int qid = Start.signedIn(PHONE);
        StandInTag tag = new StandInTag(ADDRESS);
        // A second nearby tag with a different name; the list must still hold only one row.
        new StandInTag("AA:BB:CC:DD:E6:12", "Keyboard");
        MainActivity main = Start.launch().get();
        main.findViewById(R.id.device_info_add).performClick();
        // The signed-in setup gives the phone no camera, so the barcode screen shows its
        // camera-failure toast.
        Start.open(BarcodeActivity.class);
        assertEquals("打开相机失败", ShadowToast.getTextOfLatestToast());

        DeviceScanActivity scan = Start.open(DeviceScanActivity.class);
        ListView list = (ListView) scan.findViewById(R.id.device_scan_list);
        TestApp.await(() -> scan.adapter.getCount() == 1, 5000);
        // Idling 2 s after the first row appears checks that the count stays at 1 rather than
        // growing as the scan goes on.
        TestApp.idle(2000);
        assertEquals(1, scan.adapter.getCount());
        View row = scan.adapter.getView(0, null, list);
        // The row shows the address with its colons removed, the same form the server's device
        // list is checked for at the end.
        assertEquals("AABBCCDDE611", ((TextView) row.findViewById(R.id.scan_item_address)).getText().toString());

        row.performClick();
        DeviceConnectingActivity connecting = Start.open(DeviceConnectingActivity.class);
        TestApp.await(() -> connecting.bindPopup != null && connecting.bindPopup.isShowing(), 10000);
        assertEquals("成功绑定您的帐号和防丢卫士", connecting.tipText.getText().toString());
        // Starting the connecting screen finishes the scan screen, so back from connecting does
        // not return to the list.
        assertTrue(scan.isFinishing());
        assertEquals(qid, tag.getOwner());
        assertEquals(2, DeviceDao.getInstance().findByAddress(ADDRESS).ref);

        connecting.bindPopup.getContentView().findViewById(R.id.device_icon_name_confirm_btn).performClick();
        TestApp.idle(500);
        assertTrue(connecting.isFinishing());
        ViewPager pager = (ViewPager) main.findViewById(R.id.device_connect_list);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        TestApp.await(() -> StandInServer.devices(PHONE).contains("AABBCCDDE611"), 5000);
    }
}
