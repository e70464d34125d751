/*
 * Tests the tag lifecycle through DeviceManager and DeviceInfo: bind, refusals, button events,
 * ringing, unbinding, rejected unlocks and the battery level. Each test resets the server and the
 * app, signs in and creates a fresh StandInTag, which records its owner, written frames, rings and
 * connection state for the asserts. Outcomes are observed in the tag, the Device row, the server's
 * device list, and the broadcasts, started services and notifications held by the application's
 * shadow. broadcasts() leaves the broadcast list intact, while startedActions() drains the
 * started-service queue.
 */
package com.qihoo.itag.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qihoo.itag.TestApp;
import com.qihoo.itag.db.dao.DeviceDao;
import com.qihoo.itag.db.table.Device;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/** Binding, ringing, the button and unbinding of a tag, through DeviceManager and DeviceInfo. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
    private static final String PHONE = "13800000001";
    private static final String ADDRESS = "AA:BB:CC:DD:EE:02";

    private Application app;
    private int qid;
    private StandInTag tag;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandInServer.reset();
        TestApp.reset();
        StandInTag.enableBluetooth();
        qid = TestApp.signIn(PHONE, "abc123");
        tag = new StandInTag(ADDRESS);
    }

    @Test
    public void bindLocksSavesUploadsAndKeepsAlive() {
        TestApp.bind(ADDRESS, tag.getName());

        // After a bind the tag belongs to this account and has its loss alarm armed.
        assertEquals(qid, tag.getOwner());
        assertTrue(tag.isLossAlarmArmed());
        Device row = DeviceDao.getInstance().findByAddress(ADDRESS);
        // The row is marked locked and holds firmware version 2.0.
        assertEquals(1, row.locked);
        assertEquals(2.0, row.vesion, 0);
        // The server lists the address without colons.
        TestApp.await(() -> StandInServer.devices(PHONE).contains("AABBCCDDEE02"), 5000);
        // activate turns to 1 only after the upload succeeds, so the test waits for it.
        TestApp.await(() -> DeviceDao.getInstance().findByAddress(ADDRESS).activate == 1, 5000);
        assertTrue(startedActions().contains("com.qihoo.itag.ACTION_RESTART_KEEP_LIVE"));
    }

    @Test
    public void tagOfAnotherAccountIsRefusedAndNotSaved() {
        tag.setOwner(qid + 1);
        DeviceManager.connectDevice(ADDRESS, tag.getName(), ScanMode.MODE_SCAN);
        DeviceInfo info = DeviceManager.getInstance().findDevice(ADDRESS);
        // Status 1 with the tag disconnected means the attempt is over.
        TestApp.await(() -> info.getStatus() == 1 && !tag.isConnected(), 10000);

        // Error type 6 follows a tag owned by another account; it is not saved, and its owner is
        // left unchanged.
        assertEquals(6, info.getErrorType());
        assertTrue(broadcasts().contains("com.qihoo.itag.ACTION_GATT_GET_LOCK_FAIL"));
        assertNull(DeviceManager.getInstance().findDevice(ADDRESS));
        assertNull(DeviceDao.getInstance().findByAddress(ADDRESS));
        assertEquals(qid + 1, tag.getOwner());
    }

    @Test
    public void firmwareNewerThanTheAppIsNotLocked() {
        // Firmware 3.0 is newer than the 2.0 a successful bind stores, which gives error 8 with no
        // frame written and the tag left unowned (-1).
        tag.setFirmware(3, 0);
        DeviceManager.connectDevice(ADDRESS, tag.getName(), ScanMode.MODE_SCAN);
        DeviceInfo info = DeviceManager.getInstance().findDevice(ADDRESS);
        TestApp.await(() -> info.getStatus() == 1 && !tag.isConnected(), 10000);

        assertEquals(8, info.getErrorType());
        assertTrue(tag.getFrames().isEmpty());
        assertEquals(-1, tag.getOwner());
    }

    @Test
    public void buttonKeysZoomShootAndFindThePhone() {
        TestApp.bind(ADDRESS, tag.getName());
        // Drains the services the bind started, so that the next one read belongs to the button
        // presses.
        startedActions();
        for (int key = 1; key <= 4; key++) {
            tag.pressButton(key);
        }
        TestApp.idle(100);

        List<String> sent = broadcasts();
        assertTrue(sent.contains("com.qihoo.itag.ACTION_ZOOM_IN"));
        assertTrue(sent.contains("com.qihoo.itag.ACTION_CAMERA_TAKE"));
        assertTrue(sent.contains("com.qihoo.itag.ACTION_ZOOM_OUT"));
        // One of the four keys starts the find-phone service with the tag's address; the other
        // three send broadcasts.
        Intent find = shadowOf(app).getNextStartedService();
        assertEquals("com.qihoo.itag.ACTION_FIND_DEVICE", find.getAction());
        assertEquals(ADDRESS, find.getStringExtra("com.qihoo.itag.EXTRA_DEVICE_ADDRESS"));
    }

    @Test
    public void ringWritesTheAlarmFrame() {
        DeviceInfo info = TestApp.bind(ADDRESS, tag.getName());
        info.sendAlarmCommand();
        TestApp.idle(100);

        assertEquals(1, tag.getRings());
        // Ringing counts one ring on the tag, and the alarm frame string must appear among the
        // frames written to it.
        assertTrue(tag.getFrames().contains("2a97:FD0AFF"));
    }

    @Test
    public void unbindUnlocksUpdatesTheRowAndDeletesOnTheServer() {
        DeviceInfo info = TestApp.bind(ADDRESS, tag.getName());
        TestApp.await(() -> StandInServer.devices(PHONE).size() == 1, 5000);
        info.setAlarmOn(false);

        // unlock returns true once the unlock has been started for the owner's qid.
        assertTrue(info.unlock(qid));
        TestApp.await(() -> !tag.isConnected() && info.getStatus() == 1, 5000);

        assertEquals(-1, tag.getOwner());
        assertTrue(broadcasts().contains("com.qihoo.itag.ACTION_GATT_UNLOCK_SUCCESS"));
        assertNull(DeviceManager.getInstance().findDevice(ADDRESS));
        // Unbinding keeps the row but clears locked.
        Device row = DeviceDao.getInstance().findByAddress(ADDRESS);
        assertEquals(0, row.locked);
        assertEquals(1, row.alarm_switch);
        TestApp.await(() -> StandInServer.devices(PHONE).isEmpty(), 5000);
    }

    @Test
    public void unlockWithAnotherQidIsRefused() {
        DeviceInfo info = TestApp.bind(ADDRESS, tag.getName());
        info.unlock(qid + 1);
        // A wrong qid ends in status 9; ownership and the row's lock stay as they were.
        TestApp.await(() -> info.getStatus() == 9, 5000);

        assertTrue(broadcasts().contains("com.qihoo.itag.ACTION_GATT_UNLOCK_FAIL"));
        assertEquals(qid, tag.getOwner());
        assertEquals(1, DeviceDao.getInstance().findByAddress(ADDRESS).locked);
    }

    @Test
    public void batteryIsStoredAndLowBatteryNoticed() {
        DeviceInfo info = TestApp.bind(ADDRESS, tag.getName());
        // A level of 4 is under the 5% that the low-battery notification text states.
        tag.setBattery(4);
        info.pollBattery();
        // pollBattery answers asynchronously, so the test waits up to 8 s for the stored level.
        TestApp.await(() -> DeviceDao.getInstance().findByAddress(ADDRESS).battery == 4, 8000);

        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
        // Notification id 1000 must carry the low-battery text.
        assertTrue(shadowOf(nm).getNotification(1000).extras.getCharSequence("android.text").toString()
                .contains("电量低于5%"));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * Each getNextStartedService call removes an intent, so the queue is empty afterwards.
     */
    private List<String> startedActions() {
        List<String> actions = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
