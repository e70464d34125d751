package com.qihoo.itag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The app's start under Robolectric, the way a phone's launcher does it: resolve the MAIN/LAUNCHER
 * activity from the manifest, start it in the app's own Application, let its handlers and timers
 * run, and follow the screens it opens. Prints each screen's visible texts and writes a PNG of
 * each under target/screens/. Where a screen waits for its one button (the guide's), it presses it, as a
 * user would. The stand-in server (stubs/server) runs on 127.0.0.1 for the app's hosts. Run with
 * {@code mvn -B test -Dtest=Launch}; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private static final int MAX_SCREENS = 6;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone this runs on has Bluetooth LE and a camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        launcher.setClassName(app, found.get(0).activityInfo.name);

        Intent next = launcher;
        List<Activity> open = new ArrayList<>();
        for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type;
            try {
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("== screen " + screen + ": " + e.getMessage() + " is not in the build yet");
                return;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            idle(3);
            Activity activity = controller.get();
            open.add(activity);
            show(screen, activity);
            next = shadowOf(app).getNextStartedActivity();
            Button only = next == null ? onlyButton(activity.getWindow().getDecorView()) : null;
            if (only != null) {
                System.out.println("   (presses \"" + only.getText() + "\")");
                only.performClick();
                idle(3);
                next = shadowOf(app).getNextStartedActivity();
            }
            while (next != null && next.getComponent() == null) {
                System.out.println("   (asks the system for " + next.getAction() + ")");
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void idle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        System.out.println("== screen " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : TestApp.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        File png = TestApp.screenshot(activity, String.format("%02d-%s", screen, activity.getClass().getSimpleName()));
        System.out.println("   -> " + png.getPath());
    }

    /** The screen's one visible button, or null when it has none or several. */
    private static Button onlyButton(View root) {
        List<Button> buttons = new ArrayList<>();
        collectButtons(root, buttons);
        return buttons.size() == 1 ? buttons.get(0) : null;
    }

    private static void collectButtons(View view, List<Button> buttons) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button && !(view instanceof CompoundButton)) {
            buttons.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i), buttons);
            }
        }
    }
}
