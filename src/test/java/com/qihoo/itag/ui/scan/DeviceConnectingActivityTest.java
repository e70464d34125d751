package com.qihoo.itag.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.ui.main.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/** The connecting screen: binding a tag, and the reasons a bind is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceConnectingActivityTest {
    private static final String ADDRESS = "AA:BB:CC:DD:E6:31";
    private int qid;
    private StandInTag tag;

    @Before
    public void setUp() {
        qid = Start.signedIn("13800000631");
        tag = new StandInTag(ADDRESS);
    }

    /** The tag picked in the nearby list. */
    private ActivityController<DeviceConnectingActivity> connect() {
        // Selecting the device makes the scan screen start the connecting screen. Start.next takes
        // that intent from the started-activity queue, so the screen gets the same extras as in
        // the app.
        Robolectric.buildActivity(DeviceScanActivity.class).setup().get().onDeviceSelected(new DeviceItem(ADDRESS, tag.getName()));
        return Robolectric.buildActivity(DeviceConnectingActivity.class, Start.next(DeviceConnectingActivity.class)).setup();
    }

    private static String tip(DeviceConnectingActivity activity) {
        return activity.tipText.getText().toString();
    }

    @Test
    public void aBoundTagStaysBoundWhenTheScreenComesBack() throws Exception {
        ActivityController<DeviceConnectingActivity> controller = connect();
        DeviceConnectingActivity activity = controller.get();
        assertEquals("正在与您的帐号绑定", tip(activity));
        assertTrue(activity.binding);
        TestApp.screenshot(activity, "mainui-connecting");
        TestApp.await(() -> qid == tag.getOwner() && activity.bindPopup != null, 10000);
        assertEquals("成功绑定您的帐号和防丢卫士", tip(activity));
        TestApp.screenshot(activity, "mainui-connecting-bound");

        // Pausing and resuming, then idling 3 s, checks that returning to a bound screen does not
        // start a new bind: the tip stays, binding is false and retry stays hidden.
        controller.pause().resume();
        TestApp.idle(3000);
        assertEquals("成功绑定您的帐号和防丢卫士", tip(activity));
        assertFalse(activity.binding);
        assertEquals(View.INVISIBLE, activity.retryButton.getVisibility());
    }

    @Test
    public void aTagOfAnotherAccountFoundOnTheAutomaticRetryIsShownAsSuch() {
        tag.goOutOfRange();
        DeviceConnectingActivity activity = connect().get();
        // Waits for the first attempt to end while the tag is away. Only then is the tag given
        // another account as owner and brought back, so it is the automatic retry that meets it.
        TestApp.await(() -> TestApp.status(ADDRESS) == -1, 20000);
        tag.setOwner(qid + 1);
        tag.comeBackInRange();
        TestApp.await(() -> !activity.binding, 20000);

        assertEquals("已经被另一个帐号绑定", tip(activity));
        assertEquals(View.INVISIBLE, activity.retryButton.getVisibility());
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
    }

    @Test
    public void aFailedBindOffersRetryAndTheRetryBinds() {
        tag.goOutOfRange();
        DeviceConnectingActivity activity = connect().get();
        // With the tag away, the failure and its retry button may take up to 40 s to appear.
        TestApp.await(() -> activity.retryButton.getVisibility() == View.VISIBLE, 40000);
        assertEquals("绑定失败，请重试", tip(activity));

        tag.comeBackInRange();
        activity.retryButton.performClick();
        TestApp.await(() -> qid == tag.getOwner() && activity.bindPopup != null, 10000);
        assertEquals("成功绑定您的帐号和防丢卫士", tip(activity));
    }

    @Test
    public void aTagNewerThanTheAppAsksForTheUpdateAndACheckThatFailsClosesItsDialog() {
        // Firmware 3.0 is newer than this client supports, so the bind is refused with a request
        // to update the app.
        tag.setFirmware(3, 0);
        DeviceConnectingActivity activity = connect().get();
        TestApp.await(() -> activity.upgradeDialog != null && activity.upgradeDialog.isShowing(), 10000);
        assertEquals("绑定失败，请升级到最新版本客户端", tip(activity));

        // Expired tokens make the update check fail, and the loading dialog shown on OK must close
        // again.
        StandInServer.expireTokens();
        activity.upgradeDialog.findViewById(R.id.button_ok).performClick();
        assertTrue(activity.loadingDialog.isShowing());
        TestApp.await(() -> !activity.loadingDialog.isShowing(), 10000);

        activity.upgradeDialog.show();
        // A fresh sign-in gives a valid token, so this time OK opens the download page. It is
        // opened as an ACTION_VIEW intent on the base URL returned by StandInServer.start() plus
        // the download path.
        TestApp.signIn("13800000632", "abc123");
        activity.upgradeDialog.findViewById(R.id.button_ok).performClick();
        assertEquals(StandInServer.start() + "/download/itag.apk", Start.awaitView().getData().toString());
        assertFalse(activity.loadingDialog.isShowing());
    }
}
