/*
 * Checks the ongoing notification that BluetoothLeService keeps for bound tags by inflating the
 * RemoteViews of its latest foreground notification. The app sends its updates as startService
 * intents, which Robolectric only queues; runService drains that queue into
 * service.onStartCommand, so the notification changes only when a test calls it. With one tag the
 * layout shows a single title and status; with two it shows numbered titles and hides the third
 * container. Removing the last tag makes the app send a stop action, after which the service stops
 * itself.
 */
package com.qihoo.itag.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.service.BluetoothLeService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/** The ongoing notification that lists the bound tags, kept by the service. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListNotifierTest {
    /**
     * Two distinct addresses, so the first test can bind a second tag and see both listed.
     */
    private static final String FIRST = "AA:BB:CC:DD:EE:05";
    private static final String SECOND = "AA:BB:CC:DD:EE:06";

    private Application app;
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
        StandInTag.enableBluetooth();
        TestApp.signIn("13800000005", "abc123");
        // Created rather than started, so its onStartCommand runs only when runService hands it
        // the queued intents.
        service = Robolectric.buildService(BluetoothLeService.class).create().get();
    }

    @Test
    public void listsTheTagsAndFollowsTheirStatus() {
        DeviceInfo first = TestApp.bind(FIRST, new StandInTag(FIRST).getName());
        // Binding queues a service intent; running it builds the first notification.
        runService();
        assertEquals(first.getName(), text(R.id.notify_title));
        assertEquals("已连接", text(R.id.notify_status));

        // Two seconds after the lock "connected" gives way to the distance.
        TestApp.await(() -> {
            // Each poll drains newly queued intents, because the status text changes only when the
            // service handles them.
            runService();
            return "在附近".equals(text(R.id.notify_status));
        }, 5000);

        StandInTag.switchBluetooth(false);
        // Waits until the device reports status 1 before running the service, so the notification
        // is rebuilt from that state.
        TestApp.await(() -> first.getStatus() == 1, 5000);
        runService();
        assertEquals("已断开", text(R.id.notify_status));

        StandInTag.switchBluetooth(true);
        DeviceInfo second = TestApp.bind(SECOND, new StandInTag(SECOND).getName());
        runService();
        assertEquals(first.getName(), text(R.id.notify_title_1));
        assertEquals(second.getName(), text(R.id.notify_title_2));
        // With two tags, the third slot stays hidden.
        assertEquals(View.GONE, view(R.id.notify_container_3).getVisibility());
    }

    @Test
    public void lastTagRemovedStopsTheService() {
        TestApp.bind(FIRST, new StandInTag(FIRST).getName());
        runService();
        // Removing the only tag queues the stop action; runService returns the actions so the test
        // can find it.
        DeviceManager.getInstance().removeDevice(FIRST);

        assertTrue(runService().contains("com.qihoo.itag.ACTION_STOP_SERVICE"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View view(int id) {
        // contentView is applied into a fresh FrameLayout on every call, so each read reflects the
        // latest foreground notification.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.contentView.apply(app, new FrameLayout(app)).findViewById(id);
    }

    /** Runs the service intents the app sent, as the system does; returns their actions. */
    private List<String> runService() {
        List<String> actions = new ArrayList<String>();
        Intent intent;
        // Loops until the queue is empty, so intents queued while onStartCommand runs are handled
        // in the same call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            actions.add(intent.getAction());
            service.onStartCommand(intent, 0, 1);
        }
        return actions;
    }
}
