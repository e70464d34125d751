package com.qihoo.itag.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.itag.TestApp;
import com.qihoo.itag.util.PrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;


import standin.server.StandInServer;
import standin.tag.StandInTag;

/**
 * Test support: a signed-in user on a phone with Bluetooth LE on, the app started from its launcher
 * activity (the splash screen opens the main screen after 2 s), screenshots.
 */
public final class Start {

    private Start() {
    }

    /** Fresh server state, fresh app singletons, Bluetooth on, no camera, signed in; returns the qid. */
    public static int signedIn(String phone) {
        StandInServer.start();
        StandInServer.reset();
        TestApp.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        StandInTag.enableBluetooth();
        // The phone plays any sound file it is given (here: the scan beep, 200 ms).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        return TestApp.signIn(phone, "abc123");
    }

    /** What the launcher does on a later start (the guide was seen): up to the main screen. */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.getInstance(app).putBoolean("first_boot", false);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(activityClass(launcher), launcher).setup();
        TestApp.idle(2100);
        return Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup();
    }

    /** The next activity the app started of that type (waits up to 10 s; other starts are skipped). */
    public static Intent next(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        TestApp.await(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    /** The next ACTION_VIEW intent the app started (a browser page), waiting up to 10 s. */
    public static Intent awaitView() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        TestApp.await(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    /** Starts the next activity the app started of that type, as the system would. */
    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }


    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
