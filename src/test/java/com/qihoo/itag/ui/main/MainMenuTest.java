package com.qihoo.itag.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.barcode.BarcodeActivity;
import com.qihoo.itag.ui.faq.FAQActivity;
import com.qihoo.itag.ui.login.LoginActivity;
import com.qihoo.itag.ui.login.VersionUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** The main screen's menu (title bar, right button). */
@RunWith(RobolectricTestRunner.class)

public class MainMenuTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Start.signedIn("13800000602");
        main = Start.launch().get();
    }

    /**
     * Opens the menu from the title bar's right button, then clicks the item with the given
     * literal view id inside the device card's popup content. The 100 ms idle lets the click's
     * work run before the caller looks for the started screen.
     */
    private void pick(int id) {
        main.titleLayout.getRightButton().performClick();
        View item = main.deviceCard.getContentView().findViewById(id);
        item.performClick();
        TestApp.idle(100);
    }

    @Test
    public void addFaqAndAboutOpenTheirScreens() {
        pick(1);
        Start.next(BarcodeActivity.class);
        pick(3);
        Start.next(FAQActivity.class);
        pick(5);
        Start.next(AboutActivity.class);
    }

    @Test
    public void checkForUpdateOffersTheNewerVersion() {
        // The server advertises version 99, higher than the app's own, so the check leads to the
        // update screen.
        StandInServer.setVersion(99, "新版本说明", 0);
        pick(4);
        Start.next(VersionUpdateActivity.class);
    }

    @Test
    public void logoutAfterConfirmClearsTheSessionAndShowsLogin() {
        // Read before logout because logout empties the session, and the server must then receive
        // this old token.
        String token = UserSession.getToken();
        pick(2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button_ok).performClick();

        assertTrue(TextUtils.isEmpty(UserSession.getToken()));
        // Confirming logout both finishes the main screen and starts the login screen.
        assertTrue(main.isFinishing());
        Start.next(LoginActivity.class);
        TestApp.await(() -> StandInServer.received().contains("/user/logout"), 5000);
        assertEquals(token, StandInServer.lastParams("/user/logout").get("token"));
    }
}
