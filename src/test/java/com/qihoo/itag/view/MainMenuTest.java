package com.qihoo.itag.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.ui.login.LoginActivity;
import com.qihoo.itag.ui.main.AboutActivity;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.ui.setting.BoundTagStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/** The main menu from the title bar's right button (issue 7, job 10). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private BoundTagStart app;
    private MainActivity main;

    @Before
    public void startSignedIn() {
        app = BoundTagStart.start(StandInTag.DEFAULT_NAME);
        main = app.main.get();
    }

    @Test
    public void theMenuOpensAboutAndLogsOut() {
        View menu = openMenu();
        List<String> items = BoundTagStart.texts(menu);
        assertEquals("[添加防丢卫士, 常见问题, 检查更新, 关于我们, 退出登录, " + BoundTagStart.PHONE + "]", items.toString());
        menu.findViewById(5).performClick();
        BoundTagStart.follow(AboutActivity.class);

        openMenu().findViewById(2).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("退出登录后将无法使用防丢卫士，确定退出吗？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.button_ok).performClick();
        BoundTagStart.follow(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(UserSession.getUid() == null || UserSession.getUid().isEmpty());
        TestApp.await(() -> StandInServer.received().contains("/user/logout"), 10000);
    }

    @Test
    public void checkingForAnUpdateNeedsANetwork() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int checks = Collections.frequency(StandInServer.received(), "/version/check");
        openMenu().findViewById(4).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("网络连接不可用, 请稍后重试", ((TextView) notice.findViewById(R.id.message)).getText().toString());
        notice.findViewById(R.id.button_single).performClick();
        assertTrue(!notice.isShowing());
        BoundTagStart.idle(500);
        assertEquals(checks, Collections.frequency(StandInServer.received(), "/version/check"));
    }

    /** Taps the title bar's right button; returns the menu popup's content. */
    private View openMenu() {
        ((CustomTitleLayout) main.findViewById(R.id.title)).getRightButton().performClick();
        BoundTagStart.idle(100);
        View menu = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            if (v.findViewById(5) != null && BoundTagStart.texts(v).contains("关于我们")) {
                menu = v;
            }
        }
        assertNotNull("the menu shows", menu);
        return menu;
    }
}
