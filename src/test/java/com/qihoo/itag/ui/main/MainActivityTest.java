/*
 * Checks the main screen. The pager has one page per bound tag, in binding order, followed by the
 * add page. page() reads each page's MainDevicePanel from its item view's tag. The tests cover a
 * notification intent that selects a tag's page, the per-tag alarm switch stored in DeviceDao and
 * DeviceManager, and the call button, which rings a locked tag or opens the camera for the V1 tag.
 * They also cover reconnecting by tapping the icon, first-run guides shown once each, the
 * Bluetooth prompt and the buy link. The screen qualifiers and native graphics give the
 * screenshots a fixed size.
 */
package com.qihoo.itag.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.widget.CheckBox;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.db.dao.DeviceDao;
import com.qihoo.itag.device.BroadcastSender;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.ui.camera.CameraActivity;
import com.qihoo.itag.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

import standin.tag.StandInTag;

/** The main screen: the tag pages and what a page offers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    private static final String A = "AA:BB:CC:DD:E6:01";
    private static final String B = "AA:BB:CC:DD:E6:02";

    @Before
    public void setUp() {
        Start.signedIn("13800000601");
    }

    /**
     * Each pager item view keeps its panel as its tag.
     */
    private static MainDevicePanel page(MainActivity main, int position) {
        return (MainDevicePanel) main.pagerAdapter.getItemView(position).getTag();
    }

    @Test
    public void twoBoundTagsArePagesBeforeTheAddPageAndANotificationOpensItsTag() throws Exception {
        TestApp.bind(A, new StandInTag(A).getName());
        // Named as a V1 tag with firmware 1.0, this tag gets a camera label where the other tag
        // gets a call label.
        StandInTag v1 = new StandInTag(B, "ANTILOSS-V1.0");
        v1.setFirmware(1, 0);
        DeviceInfo last = TestApp.bind(B, v1.getName());

        ActivityController<MainActivity> controller = Start.launch();
        MainActivity main = controller.get();
        // Two bound tags plus the add page make 3 pages.
        assertEquals(3, main.pagerAdapter.getCount());
        // 2 s (wall clock) after locking, a page shows the distance instead of "connected".
        TestApp.await(last::isLockTimedOut, 5000);
        main.devicePager.setCurrentItem(1);
        assertEquals("很近", page(main, 1).statusText.getText().toString());
        assertEquals("相机", page(main, 1).cameraLabel.getText().toString());
        main.devicePager.setCurrentItem(0);
        TestApp.idle(500);
        TestApp.screenshot(main, "mainui-main-two-tags");
        MainDevicePanel first = page(main, 0);
        assertEquals("防丢卫士-黄色", first.deviceName.getText().toString());
        assertEquals("很近", first.statusText.getText().toString());
        assertEquals("呼叫", first.cameraLabel.getText().toString());
        main.devicePager.setCurrentItem(2);
        // The add page uses the mode one above DEVICE_MODE.
        assertEquals(MainDevicePanel.DEVICE_MODE + 1, page(main, 2).viewMode);

        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction("com.itag.qihoo.ACTION_FROM_NOTIFY").putExtra("extra_phone", B);
        controller.newIntent(tap);
        assertEquals(1, main.devicePager.getCurrentItem());
        // A tag unbound since the notification was posted: the first page, not a crash.
        controller.newIntent(tap.putExtra("extra_phone", "AA:BB:CC:DD:E6:09"));
        // An unknown address falls back to page 0 without throwing.
        assertEquals(0, main.currentPosition);
        main.helpIcon.performClick();
        assertEquals(HelpActivity.class.getName(), Start.next(HelpActivity.class).getComponent().getClassName());
    }

    @Test
    public void alarmSwitchIsStoredPerTag() {
        TestApp.bind(A, new StandInTag(A).getName());
        MainActivity main = Start.launch().get();
        MainDevicePanel panel = page(main, 0);
        assertTrue(panel.antiLossCheck.isChecked());

        panel.antiLossCheck.performClick();

        assertEquals("防丢提醒:关", panel.antiLossText.getText().toString());
        // The switch reaches both the database row (alarm_switch 0) and the in-memory device.
        assertEquals(0, DeviceDao.getInstance().findByAddress(A).alarm_switch);
        assertFalse(DeviceManager.getInstance().findDevice(A).isAlarmOn());
    }

    @Test
    public void callRingsTheTagOnlyWhileLockedAndShutterTagsOpenTheCamera() {
        StandInTag tag = new StandInTag(A);
        TestApp.bind(A, tag.getName());
        StandInTag v1 = new StandInTag(B, "ANTILOSS-V1.0");
        v1.setFirmware(1, 0);
        TestApp.bind(B, v1.getName());
        MainActivity main = Start.launch().get();

        // The first tag is locked, so the call rings it once.
        page(main, 0).cameraButton.performClick();
        TestApp.idle(200);
        assertEquals(1, tag.getRings());
        page(main, 1).cameraButton.performClick();
        Start.next(CameraActivity.class);

        // Once the tag goes out of range its call button is disabled.
        tag.goOutOfRange();
        TestApp.await(() -> TestApp.status(A) == 1, 10000);
        assertFalse(page(main, 0).cameraButton.isEnabled());
    }

    @Test
    public void tappingALostTagReconnectsIt() {
        StandInTag tag = new StandInTag(A);
        TestApp.bind(A, tag.getName());
        MainActivity main = Start.launch().get();
        tag.goOutOfRange();
        TestApp.await(() -> TestApp.status(A) == 1, 10000);
        tag.comeBackInRange();
        // Three seconds back in range without a tap, the status has not changed.
        TestApp.idle(3000);
        assertEquals(1, TestApp.status(A));

        // Tapping the connect icon starts the reconnect, and the test waits until status 5.
        main.findViewById(R.id.device_connect_icon).performClick();

        TestApp.await(() -> TestApp.status(A) == 5, 15000);
        TestApp.idle(500);
        assertTrue(page(main, 0).cameraButton.isEnabled());
    }

    @Test
    public void firstRunGuidesComeOneAfterAnotherOnce() {
        TestApp.bind(A, new StandInTag(A).getName());
        MainActivity main = Start.launch().get();
        MainDevicePanel panel = page(main, 0);
        // The guides come in this order. Each tap dismisses one and stores its flag as false, and
        // the default of true proves the value was written.
        String[] flags = { "first_show_distance", "first_show_find", "first_show_alarm" };
        for (String flag : flags) {
            assertTrue(flag, panel.guidePopup.isShowing());
            panel.guidePopup.getContentView().performClick();
            assertFalse(PrefsHelper.getInstance(main).getBoolean(flag, true));
        }
        assertNull(panel.guidePopup);

        // The flags are stored, so a second launch shows no guide.
        MainActivity again = Start.launch().get();
        assertNull(page(again, 0).guidePopup);
    }

    @Test
    public void switchBluetoothPromptTurnsBluetoothOff() {
        DeviceInfo info = TestApp.bind(A, new StandInTag(A).getName());
        Start.launch().get();
        // The device's error type is set before the broadcast that raises the prompt.
        info.setErrorType(1);

        BroadcastSender.sendGattOrderedBroadcast("com.qihoo.itag.ACTION_SWITCH_BLUETOOTH", A);
        TestApp.idle(100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CheckBox box = (CheckBox) dialog.findViewById(R.id.switch_checkbox);
        // The box starts checked, and clicking it turns the Bluetooth adapter off.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void buyLinkOnTheAddPageOpensThePlatformsUrlAndIsRefusedOffline() {
        MainActivity main = Start.launch().get();
        // With no tag bound, only the add page exists.
        assertEquals(1, main.pagerAdapter.getCount());
        TextView hint = page(main, 0).buyHintText;
        assertEquals("还没有防丢卫士？点击购买", hint.getText().toString());
        ClickableSpan link = ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0];

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline, the link shows a toast and never asks the server for the buy URL.
        shadowOf(cm).setActiveNetworkInfo(null);
        link.onClick(hint);
        assertEquals("网络连接失败，请先设置网络", ShadowToast.getTextOfLatestToast());
        assertNull(StandInServer.lastParams("/buy/url"));

        shadowOf(cm).setActiveNetworkInfo(online);
        link.onClick(hint);
        // Online, the link asks the server and opens its base URL plus "/buy" in a view intent.
        Intent browser = Start.awaitView();
        assertEquals(StandInServer.start() + "/buy", browser.getData().toString());
    }
}
