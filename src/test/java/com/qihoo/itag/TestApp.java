package com.qihoo.itag;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test helpers for the app as a whole. Robolectric runs every test of a run in one class loader, so
 * the app's static singletons would keep the first test's Application, database and session:
 * {@link #reset()} (call it in @Before) builds them again for the current test's Application, as a
 * fresh process start would. {@link #signIn} signs in through the app's own client against the
 * stand-in server; {@link #await} lets the main looper run until a condition holds; {@link #texts}
 * and {@link #screenshot} show what a screen shows.
 */
public final class TestApp {

    /** In dependency order: a singleton's constructor may use the ones before it. */
    private static final String[] SINGLETONS = {
            "com.qihoo.itag.util.PrefsHelper", "com.qihoo.itag.util.VersionPrefs",
            "com.qihoo.itag.db.dao.AccountManager", "com.qihoo.itag.db.dao.DeviceDao",
            "com.qihoo.itag.db.dao.ConnectErrorManager", "com.qihoo.itag.device.RateLimiter",
            "com.qihoo.itag.device.ConnectHandlerThread", "com.qihoo.itag.device.DeviceManager",
            "com.qihoo.itag.crash.CrashLogManager", "com.qihoo.itag.drawable.DrawableCache",
            "com.qihoo.itag.ui.loss.AlarmPlayer", "com.qihoo.itag.ui.loss.LossAlertManager",
            "com.qihoo.itag.ui.loss.LocationRequester", "com.qihoo.itag.ui.loss.LowBatteryNotifier",
            "com.qihoo.itag.ui.bluetooth.BluetoothNotifier", "com.amap.api.location.LocationManagerProxy" };

    private TestApp() {
    }

    /**
     * Creates the account on the stand-in server (started already), then signs in the way the app
     * re-signs in (LoginHelper.autoLogin: passport login, then LoginApp): the Account row holds
     * uid, Q, T, token and qid. Returns the qid.
     */
    public static int signIn(String phone, String password) {
        standin.server.StandInServer.createAccount(phone, password);
        com.qihoo.itag.db.table.Account account = new com.qihoo.itag.db.table.Account();
        account.setUid(phone);
        com.qihoo.itag.db.dao.AccountManager.getInstance().addAccount(account);
        com.qihoo.itag.util.VersionPrefs.getInstance().setPassword(password);
        com.qihoo.itag.login.LoginHelper.autoLogin();
        await(() -> !android.text.TextUtils.isEmpty(UserSession.getToken()), 10000);
        return UserSession.getQid();
    }

    /**
     * Binds a tag the way the connecting screen does (DeviceManager.connectDevice) and waits until
     * it is locked, then one more second, in which the app turns on the key notifications.
     */
    public static com.qihoo.itag.device.DeviceInfo bind(final String address, String name) {
        com.qihoo.itag.device.DeviceManager.connectDevice(address, name, com.qihoo.itag.device.ScanMode.MODE_SCAN);
        await(() -> status(address) == 5, 10000);
        idle(1100);
        return com.qihoo.itag.device.DeviceManager.getInstance().findDevice(address);
    }

    /** The status of the tag in DeviceManager, -1 when it holds none. */
    public static int status(String address) {
        com.qihoo.itag.device.DeviceInfo info = com.qihoo.itag.device.DeviceManager.getInstance().findDevice(address);
        return info == null ? -1 : info.getStatus();
    }

    /** Lets the main looper's clock run for that long. */
    public static void idle(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Lets the main looper run (and the other threads work) until the condition holds. */
    public static void await(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void reset() {
        try {
            // The last test's tags stop polling (their timers are threads of their own).
            for (Object device : com.qihoo.itag.device.DeviceManager.getInstance().getRealDevices()) {
                ((com.qihoo.itag.device.DeviceInfo) device).stopMonitoring();
            }
            resetSession();
            for (String name : SINGLETONS) {
                Class<?> type;
                try {
                    type = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                for (Field field : type.getDeclaredFields()) {
                    if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        Object old = field.get(null);
                        if (old instanceof Thread) {
                            quitThreads(old);
                        }
                        field.set(null, newInstance(type));
                    }
                }
            }
            // Requests still in flight from the last test would answer into this one.
            Object queue = get(com.qihoo.itag.net.HttpRequestSender.class, com.qihoo.itag.net.HttpRequestSender.getInstance(), "mQueue");
            ((com.android.volley.RequestQueue) queue).cancelAll((com.android.volley.RequestQueue.RequestFilter) request -> true);
            ((com.android.volley.RequestQueue) queue).stop();
            set(com.qihoo.itag.net.HttpRequestSender.class, null, "mInstance", newInstance(com.qihoo.itag.net.HttpRequestSender.class));
            Class<?> state = Class.forName("com.qihoo.itag.notification.NotificationState");
            Object instance = state.getEnumConstants()[0];
            set(state, instance, "context", MainApplication.getInstance().getAppContext());
            ((java.util.List<?>) get(state, instance, "devices")).clear();
            Class<?> battery = Class.forName("com.qihoo.itag.battery.BatteryCache");
            ((Map<?, ?>) get(battery, null, "connectCounts")).clear();
            ((Map<?, ?>) get(battery, null, "batteryFlags")).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** UserSession's cached account values back to their initial state. */
    private static void resetSession() throws ReflectiveOperationException {
        for (Field field : UserSession.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> t = field.getType();
            if (t == int.class) {
                field.setInt(null, -1);
            } else if (t == long.class) {
                field.setLong(null, 0);
            } else if (t == boolean.class) {
                field.setBoolean(null, field.getName().equals("enabled"));
            } else if (Map.class.isAssignableFrom(t)) {
                ((Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        }
    }

    /** Singletons whose constructor needs arguments are made lazily by getInstance(..): null. */
    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.getParameterCount() == 0) {
                c.setAccessible(true);
                return c.newInstance();
            }
            if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == String.class) {
                c.setAccessible(true);
                return c.newInstance(type.getSimpleName());
            }
        }
        return null;
    }

    private static void quitThreads(Object owner) throws ReflectiveOperationException {
        for (Field field : owner.getClass().getDeclaredFields()) {
            if (android.os.HandlerThread.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                ((android.os.HandlerThread) field.get(owner)).quit();
            }
        }
    }

    /** The visible texts of a view tree, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Draws the activity's window into target/screens/NAME.png and returns that file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Object get(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
