package com.qihoo.itag.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.ScanMode;
import com.qihoo.itag.ui.login.LoadingActivity;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.util.PrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/**
 * Test support for the setting, camera and view tests: the app started from its launcher by a user
 * who is signed in and has one stand-in tag bound (connected and locked to the user's qid, the way
 * the scan screen binds one), followed up to the main page.
 */
public final class BoundTagStart {

    public static final String PHONE = "13800000007";
    public static final String ADDRESS = "AA:BB:CC:DD:EE:07";

    public final StandInTag tag;
    public final int qid;
    public final ActivityController<MainActivity> main;

    private BoundTagStart(StandInTag tag, int qid, ActivityController<MainActivity> main) {
        this.tag = tag;
        this.qid = qid;
        this.main = main;
    }

    /** The tag is named tagName (its model: "iTAG-V1.0" is a BLE19 tag with the camera button). */
    public static BoundTagStart start(String tagName) {
        StandInServer.start();
        StandInServer.reset();
        TestApp.reset();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        int qid = TestApp.signIn(PHONE, "abc123");
        StandInTag.enableBluetooth();
        StandInTag tag = new StandInTag(ADDRESS, tagName);
        DeviceManager.connectDevice(ADDRESS, tagName, ScanMode.MODE_SCAN);
        TestApp.await(() -> {
            DeviceInfo d = DeviceManager.getInstance().findDevice(ADDRESS);
            return d != null && d.getStatus() == 5 && !d.isRemote();
        }, 10000);
        PrefsHelper.getInstance(MainApplication.getInstance().getAppContext()).putBoolean("first_boot", false);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
        idle(2500);
        return new BoundTagStart(tag, qid, follow(MainActivity.class));
    }

    public DeviceInfo device() {
        return DeviceManager.getInstance().findDevice(ADDRESS);
    }

    /** Starts the screen the app asked for last, which must be of the given class. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle(200);
        return controller;
    }

    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Draws the activity's window into target/screens/NAME.png; returns the bitmap. */
    public static Bitmap screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** The visible texts of a view tree, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
