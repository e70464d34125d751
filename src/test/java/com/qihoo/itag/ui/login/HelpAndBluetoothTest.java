/*
 * Tests, under Robolectric, the FAQ screen and the Bluetooth-off warning. The FAQ test gathers
 * every non-empty text in the FAQ's scroll view, in layout order, to check the section headings,
 * the closing line and the total count, and then presses the title bar's back button. The two
 * Bluetooth tests call BluetoothNotifier.showBluetoothWarning in different states. With no running
 * task set, a warning activity opens whose button asks the system to enable Bluetooth. With
 * another app's task on top, notification 1000 is posted and no activity opens.
 */
package com.qihoo.itag.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.ui.bluetooth.BluetoothDisableActivity;
import com.qihoo.itag.ui.bluetooth.BluetoothNotifier;
import com.qihoo.itag.ui.faq.FAQActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The FAQ with its sections, the Bluetooth-off warning (screen or notification). */
@RunWith(RobolectricTestRunner.class)
public class HelpAndBluetoothTest {

    private Application app;

    @Before
    public void setUp() {
        // Each test starts from Flow.fresh(), and app is kept for the system-service lookups in
        // the background test.
        Flow.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void faqShowsItsSectionsAndTheBackButtonClosesIt() {
        // The FAQ is launched from a login screen opened through Flow, and openNext then picks up
        // the FAQ activity that this launch started.
        FAQActivity.launch(Flow.open(LoginActivity.class, new Intent(app, LoginActivity.class)));
        FAQActivity faq = Flow.openNext(FAQActivity.class);
        ScrollView scroll = (ScrollView) faq.findViewById(R.id.faq_scroll_view);
        List<String> texts = new ArrayList<>();
        // collect fills texts in depth-first layout order, so the last entry is the page's closing
        // line checked below.
        collect(scroll, texts);
        assertTrue(texts.containsAll(List.of("工作原理相关", "硬件或电池相关", "客户端使用疑问相关")));
        assertTrue(texts.contains("1. 防丢卫士是如何防丢的？"));
        assertTrue(texts.get(texts.size() - 1).startsWith("如果以上内容都未能解决您的问题"));
        // Twenty-two non-empty texts are expected: the closing line, the three section headings,
        // and nine items of two texts each.
        assertEquals(1 + 3 + 9 * 2, texts.size());

        ViewGroup title = (ViewGroup) faq.findViewById(R.id.title);
        // The back button is looked up inside the title view group, the header that holds it.
        title.findViewById(R.id.title_left_button).performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void bluetoothOffInTheForegroundOpensTheWarningWhoseButtonAsksToEnable() {
        // No task list is set here, unlike the background test, so the notifier takes the
        // foreground path and starts the warning screen.
        BluetoothNotifier.getInstance().showBluetoothWarning();
        BluetoothDisableActivity warning = Flow.openNext(BluetoothDisableActivity.class);
        assertEquals("开启蓝牙", ((TextView) warning.findViewById(R.id.button_ok)).getText().toString());
        Flow.click(warning, R.id.button_ok);
        // The enable request is started for a result, so it is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(warning).getNextStartedActivityForResult().intent.getAction());
        assertTrue(warning.isFinishing());
    }

    @Test
    public void bluetoothOffInTheBackgroundPostsTheNotification() {
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        // A launcher component on top of the only running task makes this app count as being in
        // the background.
        other.topActivity = new ComponentName("com.android.launcher", "Home");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(other));
        BluetoothNotifier.getInstance().showBluetoothWarning();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notifier is expected to use id 1000, and getNotification returns null for an id that
        // was never posted.
        assertNotNull(shadowOf(nm).getNotification(1000));
        // contentIntent is a PendingIntent, and the shadow exposes the intent it wraps, which is
        // what a tap would deliver.
        Intent tap = shadowOf(shadowOf(nm).getNotification(1000).contentIntent).getSavedIntent();
        assertEquals("com.itag.qihoo.ACTION_RROM_BLUETOOTH_STATUES", tap.getAction());
        // On the background path the notification is the only visible effect, and no activity is
        // started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Walks the tree depth-first. A TextView with text is recorded and not descended into, and a
     * ViewGroup is walked child by child in index order. An empty TextView, or any other view,
     * adds nothing, so blank labels never count toward the expected 22.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
