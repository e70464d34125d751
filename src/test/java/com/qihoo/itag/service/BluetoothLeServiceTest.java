/*
 * Exercises BluetoothLeService through LossHost, which supplies the app, the service and a tag
 * bound before each test. Each test moves the tag out of range and back, switches Bluetooth,
 * presses the tag's button, or hands the service a loss intent. It then polls the app's DeviceInfo
 * with TestApp.await until the expected status, RSSI or alarm appears. Tests call host.runService
 * before checking alarms, started screens or the loss list.
 */
package com.qihoo.itag.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.qihoo.itag.TestApp;
import com.qihoo.itag.db.dao.DeviceDao;
import com.qihoo.itag.device.AlarmSchedule;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.ui.loss.LossAlertManager;
import com.qihoo.itag.ui.loss.LossHost;
import com.qihoo.itag.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.tag.StandInTag;

/** The background service: keep-alive, loss alarm, Bluetooth switched off and on. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {
    /**
     * Address of the tag bound in setUp; lost() and the DAO lookup also use it.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:04";

    private LossHost host;
    private Application app;
    private StandInTag tag;
    private DeviceInfo device;

    @Before
    public void setUp() {
        host = new LossHost();
        app = host.app;
        tag = host.bind(ADDRESS);
        // The app's own record for the bound tag, whose status and RSSI the tests poll.
        device = DeviceManager.getInstance().findDevice(ADDRESS);
    }

    @Test
    public void keepAliveReadsRssiAndReconnectsAfterADrop() {
        // Keep-alive runs every 4000 ms; fireKeeper runs it at once instead of waiting.
        assertEquals(4000, host.keeper().getIntervalMs());
        tag.setRssi(-60);
        host.fireKeeper();
        TestApp.await(() -> device.getRssi() == -60, 8000);
        // The distance rests on the mean of the ring's three latest samples.
        device.addRssiSample(-50);
        device.addRssiSample(-54);
        device.addRssiSample(-76);
        // Worked example: (-50 + -54 + -76) / 3 = -180 / 3 = -60.
        assertEquals(-60, device.getRssi());

        tag.goOutOfRange();
        // Status 10 follows the drop; after the tag returns, the device must reach status 5 within
        // 10 s, be connected, and leave nothing in the loss list.
        TestApp.await(() -> device.getStatus() == 10, 5000);
        tag.comeBackInRange();
        TestApp.await(() -> device.getStatus() == 5, 10000);
        assertTrue(tag.isConnected());
        host.runService();
        assertTrue(LossAlertManager.getInstance().getDevices().isEmpty());
    }

    @Test
    public void aTagDeletedWhileSoughtHoldsUpNoOtherReconnect() {
        StandInTag other = host.bind("AA:BB:CC:DD:EE:05");
        DeviceInfo second = DeviceManager.getInstance().findDevice(other.getAddress());
        tag.goOutOfRange();
        TestApp.await(() -> device.getStatus() == 10, 5000);
        // The first tag is removed while the app waits for it to come back at status 10.
        DeviceManager.getInstance().removeDevice(ADDRESS);
        tag.comeBackInRange();
        // One second of idling gives any reconnect attempt for the removed tag time to run.
        TestApp.idle(1000);

        other.goOutOfRange();
        TestApp.await(() -> second.getStatus() == 10, 5000);
        other.comeBackInRange();
        TestApp.await(() -> second.getStatus() == 5, 10000);
        // The second tag reconnects even though the removed one came back in range earlier, and
        // the removed tag stays disconnected.
        assertFalse(tag.isConnected());
    }

    @Test
    public void lostTagRingsThePhoneAndRecordsWhere() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before the loss, so the fix simulated below can reach
        // the app's location request.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        host.lose(tag, device);
        assertTrue(host.alarmPlaying());
        assertEquals(1, LossAlertManager.getInstance().getDevices().size());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.98);
        here.setLongitude(116.30);
        shadowOf(locations).simulateLocation(here);
        TestApp.idle(100);
        // After 100 ms of idling, the saved device record's location text holds the simulated
        // latitude.
        assertTrue(DeviceDao.getInstance().findByAddress(ADDRESS).location.contains("39.98"));
    }

    @Test
    public void quietHoursAndSwitchesHoldTheAlarm() {
        AlarmSchedule now = new AlarmSchedule();
        Calendar calendar = Calendar.getInstance();
        // hour * 2 + minute / 30 counts half hours from midnight; at 14:45 this gives 28 + 1 = 29,
        // the slot that contains now.
        now.startTime = calendar.get(Calendar.HOUR_OF_DAY) * 2 + calendar.get(Calendar.MINUTE) / 30;
        now.length = 1;
        now.repeat = 127;
        now.enabled = true;
        device.getAlarmConfig().addSchedule(now);
        // With the schedule covering the current time, the loss leaves the alarm silent.
        lost();
        assertFalse(host.alarmPlaying());

        // Each step below lifts one hold and sends a fresh loss intent: schedule 0 off with the
        // device's alarm off, then the alarm on with SoundState false, and only with all allowed
        // does the alarm play.
        device.getAlarmConfig().setScheduleEnabled(0, false);
        device.setAlarmOn(false);
        lost();
        assertFalse(host.alarmPlaying());

        device.setAlarmOn(true);
        PrefsHelper.getInstance(app).putBoolean("SoundState", false);
        lost();
        assertFalse(host.alarmPlaying());

        PrefsHelper.getInstance(app).putBoolean("SoundState", true);
        lost();
        assertTrue(host.alarmPlaying());
    }

    @Test
    public void findKeyRingsThePhoneAndSaysWhichTagCalls() {
        // Button 4 starts the find-phone path; the screen it opens carries the find action.
        tag.pressButton(4);
        TestApp.idle(100);
        host.runService();

        assertTrue(host.alarmPlaying());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals("com.qihoo.itag.ui.loss.LossWarningActivity", screen.getComponent().getClassName());
        assertEquals("com.qihoo.itag.ACTION_FROM_FIND_DIVICE", screen.getAction());
    }

    @Test
    public void bluetoothOffWarnsAndStopsKeepAliveOnRestartsIt() {
        StandInTag.switchBluetooth(false);
        TestApp.idle(100);
        // Handling the Bluetooth-off change removes the keeper, disconnects the tag, opens the
        // warning screen and adds nothing to the loss list.
        host.runService();

        assertNull(host.keeper());
        assertFalse(tag.isConnected());
        assertEquals("com.qihoo.itag.ui.bluetooth.BluetoothDisableActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LossAlertManager.getInstance().getDevices().isEmpty());

        StandInTag.switchBluetooth(true);
        TestApp.idle(100);
        host.runService();
        // Turning Bluetooth back on restores the keeper, and the device reaches status 5 again.
        assertNotNull(host.keeper());
        TestApp.await(() -> device.getStatus() == 5, 10000);
    }

    /** What DeviceInfo sends when a locked tag is lost. */
    private void lost() {
        Intent intent = new Intent(app, BluetoothLeService.class).setAction("com.qihoo.itag.ACTION_DEVICE_LOST_DEAL");
        intent.putExtra("com.qihoo.itag.EXTRA_DEVICE_ADDRESS", ADDRESS);
        intent.putExtra("com.qihoo.itag.EXTRA_DEVICE_ALARM", 1);
        // onStartCommand is called directly rather than through the queue, so the alarm decision
        // is made before the assertion that follows.
        host.service.onStartCommand(intent, 0, 1);
    }
}
