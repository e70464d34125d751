/*
 * Resolves the manifest's MAIN/LAUNCHER intent, checks that it names LoadingActivity, and starts
 * that activity to confirm that content is inflated and MainApplication has an instance. A second
 * test pins the first StyleableIds.attrsFirst entries to their R.attr ids and checks that
 * LoginActivity's title bar shows its title. setUp calls TestApp.reset() before each test so the
 * app's singletons belong to that test's Application.
 */
package com.qihoo.itag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.itag.ui.login.LoadingActivity;
import com.qihoo.itag.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's way in: the manifest's MAIN/LAUNCHER activity opens with the app's own resources, and the
 * title bar's attributes sit at the ids StyleableIds gives as numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        // Without this, static singletons built for an earlier test's Application in the same
        // class loader would carry into this one.
        TestApp.reset();
    }

    @Test
    public void launcherIntentOpensTheSplashScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits the resolution to this app, so the activity found must be one of its
        // own.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(LoadingActivity.class.getName(), info.activityInfo.name);

        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class,
                launcher.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name)).setup().get();
        ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
        // A child under android.R.id.content shows that setup() put a layout into the window.
        assertTrue(content.getChildCount() > 0);
        assertTrue(MainApplication.getInstance() != null);
    }

    @Test
    public void titleBarReadsItsAttributesAtThePinnedIds() {
        // A styled-attribute array is read by position, so each index here must hold the matching
        // R.attr id; a shifted entry would hand the title bar the wrong attribute.
        assertEquals(R.attr.titleText, StyleableIds.attrsFirst[0]);
        assertEquals(R.attr.rightText, StyleableIds.attrsFirst[1]);
        assertEquals(R.attr.leftText, StyleableIds.attrsFirst[2]);
        assertEquals(R.attr.leftIcon, StyleableIds.attrsFirst[3]);
        assertEquals(R.attr.rightIcon, StyleableIds.attrsFirst[4]);
        assertEquals(R.attr.titleTextColor, StyleableIds.attrsFirst[7]);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView title = (TextView) login.findViewById(R.id.title_mid_textview);
        // The title text appearing in the view shows that the title bar read its attributes
        // through these ids.
        assertEquals("登录", title.getText().toString());
    }
}
