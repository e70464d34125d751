/*
 * Drives the bound tag's RSSI near and then far, and waits on three DeviceConnectView fields:
 * targetLength, the animated currentLength catching up to it, and shaking once it has. keepAlive
 * starts the service and its alarm so the RSSI reads run. The @After hook stops the monitoring and
 * the activity because those reads and the shake live on timer threads.
 */
package com.qihoo.itag.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.service.BluetoothLeService;
import com.qihoo.itag.ui.setting.BoundTagStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tag.StandInTag;

/** The phone-tag distance graphic on the main page follows the tag's RSSI. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectViewTest {

    private BoundTagStart app;

    /** The RSSI reads and the shake run on timer threads, which would outlive the test. */
    @After
    public void stopTheTimers() {
        app.device().stopMonitoring();
        app.main.pause().stop().destroy();
    }

    @Test
    public void theLineGrowsAsTheTagMovesAwayThenTheIconsShake() {
        app = BoundTagStart.start(StandInTag.DEFAULT_NAME);
        final DeviceConnectView line = (DeviceConnectView) app.main.get().findViewById(R.id.info);
        app.tag.setRssi(-40);
        keepAlive();
        TestApp.await(() -> line.targetLength > 0 && line.currentLength == line.targetLength && line.shaking, 15000);
        // Recorded once the line has settled, so the -95 reading below must give a strictly longer
        // target.
        final int near = line.targetLength;

        app.tag.setRssi(-95);
        TestApp.await(() -> line.targetLength > near, 15000);
        TestApp.await(() -> line.currentLength == line.targetLength && line.shaking, 15000);
        assertTrue(line.currentLength > near);
    }

    /** The system runs the app's service and its keep-alive alarm, which starts the RSSI reads. */
    private static void keepAlive() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        Intent intent;
        // Every service start the app queued is handed to the service directly, since Robolectric
        // records those intents rather than delivering them.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Only the alarm due soonest is fired, and only once.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
