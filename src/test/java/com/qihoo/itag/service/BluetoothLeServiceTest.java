package com.qihoo.itag.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;

import com.qihoo.itag.TestApp;
import com.qihoo.itag.db.dao.DeviceDao;
import com.qihoo.itag.device.AlarmSchedule;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.ui.loss.AlarmPlayer;
import com.qihoo.itag.ui.loss.LossAlertManager;
import com.qihoo.itag.util.PrefsHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/** The background service: keep-alive, loss alarm, Bluetooth switched off and on. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:04";

    private Application app;
    private StandInTag tag;
    private DeviceInfo device;
    private BluetoothLeService service;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandInServer.reset();
        TestApp.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        StandInTag.enableBluetooth();
        TestApp.signIn("13800000004", "abc123");
        tag = new StandInTag(ADDRESS);
        device = TestApp.bind(ADDRESS, tag.getName());
        service = Robolectric.buildService(BluetoothLeService.class).create().get();
        runService();
    }

    @Test
    public void keepAliveReadsRssiAndReconnectsAfterADrop() {
        assertEquals(4000, keeper().getIntervalMs());
        tag.setRssi(-60);
        fireKeeper();
        TestApp.await(() -> device.getRssi() == -60, 8000);
        // The distance rests on the mean of the ring's three latest samples.
        device.addRssiSample(-50);
        device.addRssiSample(-54);
        device.addRssiSample(-76);
        assertEquals(-60, device.getRssi());

        tag.goOutOfRange();
        TestApp.await(() -> device.getStatus() == 10, 5000);
        tag.comeBackInRange();
        TestApp.await(() -> device.getStatus() == 5, 10000);
        assertTrue(tag.isConnected());
        runService();
        assertTrue(LossAlertManager.getInstance().getDevices().isEmpty());
    }

    @Test
    public void lostTagRingsThePhoneAndRecordsWhere() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        tag.setRssi(-85);
        fireKeeper();
        TestApp.await(() -> device.getRssi() == -85, 8000);

        tag.goOutOfRange();
        TestApp.await(() -> device.getStatus() == 1, 5000);
        runService();
        assertTrue(playing());
        assertEquals(1, LossAlertManager.getInstance().getDevices().size());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.98);
        here.setLongitude(116.30);
        shadowOf(locations).simulateLocation(here);
        TestApp.idle(100);
        assertTrue(DeviceDao.getInstance().findByAddress(ADDRESS).location.contains("39.98"));
    }

    @Test
    public void quietHoursAndSwitchesHoldTheAlarm() {
        AlarmSchedule now = new AlarmSchedule();
        Calendar calendar = Calendar.getInstance();
        now.startTime = calendar.get(Calendar.HOUR_OF_DAY) * 2 + calendar.get(Calendar.MINUTE) / 30;
        now.length = 1;
        now.repeat = 127;
        now.enabled = true;
        device.getAlarmConfig().addSchedule(now);
        lost();
        assertFalse(playing());

        device.getAlarmConfig().setScheduleEnabled(0, false);
        device.setAlarmOn(false);
        lost();
        assertFalse(playing());

        device.setAlarmOn(true);
        PrefsHelper.getInstance(app).putBoolean("SoundState", false);
        lost();
        assertFalse(playing());

        PrefsHelper.getInstance(app).putBoolean("SoundState", true);
        lost();
        assertTrue(playing());
    }

    @Test
    public void findKeyRingsThePhoneAndSaysWhichTagCalls() {
        tag.pressButton(4);
        TestApp.idle(100);
        runService();

        assertTrue(playing());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals("com.qihoo.itag.ui.loss.LossWarningActivity", screen.getComponent().getClassName());
        assertEquals("com.qihoo.itag.ACTION_FROM_FIND_DIVICE", screen.getAction());
    }

    @Test
    public void bluetoothOffWarnsAndStopsKeepAliveOnRestartsIt() {
        StandInTag.switchBluetooth(false);
        TestApp.idle(100);
        runService();

        assertNull(keeper());
        assertFalse(tag.isConnected());
        assertEquals("com.qihoo.itag.ui.bluetooth.BluetoothDisableActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LossAlertManager.getInstance().getDevices().isEmpty());

        StandInTag.switchBluetooth(true);
        TestApp.idle(100);
        runService();
        assertNotNull(keeper());
        TestApp.await(() -> device.getStatus() == 5, 10000);
    }

    /** What DeviceInfo sends when a locked tag is lost. */
    private void lost() {
        Intent intent = new Intent(app, BluetoothLeService.class).setAction("com.qihoo.itag.ACTION_DEVICE_LOST_DEAL");
        intent.putExtra("com.qihoo.itag.EXTRA_DEVICE_ADDRESS", ADDRESS);
        intent.putExtra("com.qihoo.itag.EXTRA_DEVICE_ALARM", 1);
        service.onStartCommand(intent, 0, 1);
    }

    private boolean playing() {
        try {
            java.lang.reflect.Field player = AlarmPlayer.class.getDeclaredField("mediaPlayer");
            player.setAccessible(true);
            android.media.MediaPlayer mediaPlayer = (android.media.MediaPlayer) player.get(AlarmPlayer.getInstance(app));
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the service intents the app sent, as the system does. */
    private void runService() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (BluetoothLeService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    private ShadowAlarmManager.ScheduledAlarm keeper() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private void fireKeeper() {
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(keeper());
        TestApp.idle(10);
    }
}
