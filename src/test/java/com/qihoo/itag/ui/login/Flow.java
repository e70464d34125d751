package com.qihoo.itag.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.qihoo.itag.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Test helpers for the sign-in screens: the stand-in server, the main looper, screens opened the way the app
 * opened them.
 */
final class Flow {

    private static final List<Activity> opened = new ArrayList<>();

    /** Stand-in server up and empty, the app's singletons as after a fresh start, phone with BLE, nobody signed in. */
    static void fresh() {
        StandInServer.start();
        StandInServer.reset();
        TestApp.reset();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /** Runs the main looper until cond holds (the sign-in tasks and Volley answer from other threads). */
    static void waitUntil(BooleanSupplier cond) {
        TestApp.await(cond, 20000);
    }

    /** Runs the main looper for a while of real time (answers that should change nothing, threads that end). */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestApp.await(() -> System.currentTimeMillis() >= end, millis + 5000);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        opened.add(activity);
        return activity;
    }

    /**
     * Ends the SMS countdown threads of the screens opened (the app lets them run 120 s past the screen) and
     * runs what they post, so nothing reaches the next test.
     */
    static void stopCountdowns() {
        for (Activity activity : opened) {
            if (activity instanceof RegisterActivity) {
                ((RegisterActivity) activity).paused.set(true);
            } else if (activity instanceof FindPasswordActivity) {
                ((FindPasswordActivity) activity).smsSentFlag.set(true);
            }
        }
        opened.clear();
        settle(1500);
    }

    /**
     * Waits until the app starts a {@code type} screen (from any context) and returns its intent; screens started
     * before it (already followed for a result) are passed over.
     */
    static Intent started(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Waits until the app starts a screen (any, e.g. an implicit intent) and returns its intent. */
    static Intent startedIntent() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until {@code from} starts a {@code type} screen for a result, checks the request code, opens it. */
    static <T extends Activity> T openForResult(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        assertEquals(type.getName(), next[0].intent.getComponent().getClassName());
        assertEquals(requestCode, next[0].requestCode);
        return open(type, next[0].intent);
    }

    /** Hands {@code done}'s result back to {@code to}, as the system does when {@code done} finishes. */
    static void returnResult(Activity done, Activity to, int requestCode) {
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(new Intent(to, done.getClass()), shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
    }

    /** The phone receives an SMS (UCS-2 body, one part), as the radio hands it to SMS_RECEIVED receivers. */
    static void receiveSms(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x08, (byte) 0x81, 0x01, 0x69, 0x00, 0x10, 0x00, 0x08, 0x52, 0x10, 0x61, 0x21,
                0x43, 0x65, 0x23};
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(head, 0, head.length);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        // Android hands a receiver the context that registered it (the screen); Robolectric would pass its
        // ContextImpl, so the receivers registered for SMS_RECEIVED get the broadcast here as on a phone.
        int delivered = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            for (Activity activity : opened) {
                if (w.getIntentFilter().hasAction(sms.getAction()) && w.getBroadcastReceiver() == smsReceiverOf(activity)) {
                    w.getBroadcastReceiver().onReceive(activity, sms);
                    delivered++;
                }
            }
        }
        assertEquals("screens listening for SMS", 1, delivered);
    }

    private static Object smsReceiverOf(Activity activity) {
        try {
            Field field = activity.getClass().getDeclaredField("smsReceiver");
            field.setAccessible(true);
            return field.get(activity);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    static <T extends Activity> T openNext(Class<T> type) {
        return open(type, started(type));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int resId, Object... args) {
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }

    private Flow() {
    }
}
