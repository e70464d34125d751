/*
 * Tests how LoadingActivity routes a start once its delay has passed. A first start broadcasts an
 * install-shortcut request, then shows the three-page guide, then the login screen. A later start
 * goes straight to login. A signed-in user goes to MainActivity, and a version check is sent with
 * the session token. A phone without BLE gets CheckSupportBleActivity and no shortcut broadcast.
 * splash() moves the main looper forward by hand to pin the delay down.
 */
package com.qihoo.itag.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandInServer;

/** The splash routes a first start, a signed-in user and a phone without BLE. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    private Application app;

    @Before
    public void setUp() {
        Flow.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the splash and advances the main looper by 1900 ms, at which point it must still be
     * open. A further 200 ms (2100 ms in all) must finish it, so the delay lies between 1.9 s and
     * 2.1 s.
     */
    private LoadingActivity splash() {
        LoadingActivity splash = Flow.open(LoadingActivity.class, new Intent(app, LoadingActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse("waits 2 s", splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void firstStartAsksForShortcutThenGuideThenLogin() {
        splash();
        // The first broadcast of this start is the shortcut request, and its target intent points
        // back to LoadingActivity.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LoadingActivity.class.getName(), target.getComponent().getClassName());

        GuideActivity guide = Flow.openNext(GuideActivity.class);
        // The guide has three pages and three indicator children. Confirm is pressed on the last
        // page, index 2.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.pageControl)).getChildCount());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        Flow.click(guide, R.id.btn_confirm);
        Flow.openNext(LoginActivity.class);
        assertTrue(guide.isFinishing());

        // second start: no shortcut, no guide, straight to the login screen
        assertFalse(PrefsHelper.getInstance(app).getBoolean("first_boot", true));
        splash();
        // The broadcast list spans both starts, so a count of one means the second start sent
        // none.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        Flow.started(LoginActivity.class);
    }

    @Test
    public void signedInUserGoesToMainAndVersionIsChecked() {
        // Setting first_boot to false skips the shortcut and the guide, so the splash reaches the
        // signed-in routing.
        PrefsHelper.getInstance(app).putBoolean("first_boot", false);
        TestApp.signIn("13800000005", "secret7");

        splash();
        Flow.started(MainActivity.class);
        // The version check is sent asynchronously after MainActivity starts, so the test waits
        // for it to reach the server.
        Flow.waitUntil(() -> StandInServer.lastParams("/version/check") != null);
        assertEquals(UserSession.getToken(), StandInServer.lastParams("/version/check").get("token"));
    }

    @Test
    public void phoneWithoutBleGetsTheNoticeWhoseButtonClosesIt() {
        // With the BLE feature removed, the splash opens the notice instead of the usual route.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        splash();
        CheckSupportBleActivity notice = Flow.openNext(CheckSupportBleActivity.class);
        // No shortcut broadcast is sent on this path.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        Flow.click(notice, R.id.check_support_button);
        assertTrue(notice.isFinishing());
    }
}
