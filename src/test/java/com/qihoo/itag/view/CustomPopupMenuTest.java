/*
 * Opens the title bar's right-button menu with no active network and taps its update entry,
 * expecting only a notice dialog. The count of /version/check requests StandInServer has received
 * is taken before the tap and compared half a second after the notice is dismissed, so the test
 * fails if the update check still reaches the server offline.
 */
package com.qihoo.itag.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.ui.setting.BoundTagStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/** The main menu from the title bar's right button, offline (ui/main's MainMenuTest has the rest). */
@RunWith(RobolectricTestRunner.class)
public class CustomPopupMenuTest {

    @Test
    public void checkingForAnUpdateOfflineOnlyShowsANotice() {
        MainActivity main = BoundTagStart.start(StandInTag.DEFAULT_NAME).main.get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadowed ConnectivityManager reports that there is
        // no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Taken as a baseline so that the final assertion only notices requests made after this
        // point.
        int checks = Collections.frequency(StandInServer.received(), "/version/check");

        ((CustomTitleLayout) main.findViewById(R.id.title)).getRightButton().performClick();
        TestApp.idle(100);
        View menu = null;
        // The popup is its own window, so it is found among the views the shadow window manager
        // holds, keeping the last one whose texts include the update label.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            if (TestApp.texts(v).contains("检查更新")) {
                menu = v;
            }
        }
        assertNotNull("the menu shows", menu);
        menu.findViewById(4).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("网络连接不可用, 请稍后重试", ((TextView) notice.findViewById(R.id.message)).getText().toString());
        notice.findViewById(R.id.button_single).performClick();
        assertFalse(notice.isShowing());
        // Gives any request the click might have started time to reach the server before
        // recounting.
        TestApp.idle(500);
        assertEquals(checks, Collections.frequency(StandInServer.received(), "/version/check"));
    }
}
