/*
 * Checks sending feedback. setUp goes from the main screen through the menu and the about screen's
 * row 2 to the feedback screen. send() fills the field, taps send and returns the latest toast.
 * Local checks (empty text, more than 150 characters, no network) give their toast at once. A
 * server answer comes later, so those tests wait for the toast. On success, the content and the
 * signed-in uid reach /feedback, the field is cleared and the screen closes about a second later.
 * On failure, the screen and the text stay.
 */
package com.qihoo.itag.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.StandInServer;

/** Feedback, reached from the menu's about screen, sent to the platform. */
@RunWith(RobolectricTestRunner.class)

public class FeedBackActivityTest {
    private static final String PHONE = "13800000604";
    private FeedBackActivity feedback;
    private EditText text;

    @Before
    public void setUp() {
        Start.signedIn(PHONE);
        MainActivity main = Start.launch().get();
        main.titleLayout.getRightButton().performClick();
        main.deviceCard.getContentView().findViewById(5).performClick();
        ListView rows = (ListView) Start.open(AboutActivity.class).findViewById(R.id.about_listview);
        rows.performItemClick(null, 2, 2);
        feedback = Start.open(FeedBackActivity.class);
        text = (EditText) feedback.findViewById(R.id.feed_et);
    }

    /**
     * Returns the latest toast right away, so it only fits checks made before any request goes
     * out.
     */
    private String send(String content) {
        text.setText(content);
        feedback.findViewById(R.id.send_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackReachesThePlatformAndTheScreenCloses() {
        text.setText("好用");
        // Two characters typed leave 150 - 2 = 148.
        assertEquals("148", ((TextView) feedback.findViewById(R.id.feed_limit)).getText().toString());
        send("好用，希望支持更多颜色");
        TestApp.await(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 5000);

        Map<String, String> sent = StandInServer.lastParams("/feedback");
        assertEquals("好用，希望支持更多颜色", sent.get("content"));
        assertEquals(PHONE, sent.get("uid"));
        assertEquals("", text.getText().toString());
        TestApp.idle(1000);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyOverLongOfflineAndRefusedFeedbackIsNotAccepted() {
        assertEquals("反馈内容不能为空", send(""));
        // A 151-character string, built by replacing every '\0' of a fresh char array, is one over
        // the limit.
        assertEquals("反馈内容不能超过150个字", send(new String(new char[151]).replace('\0', '字')));
        // Neither refused send reached the server.
        assertNull(StandInServer.lastParams("/feedback"));
        assertFalse(feedback.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the screen sees being offline. The saved info is restored
        // afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("网络不可用，请检查网络后重试", send("好用"));
        shadowOf(cm).setActiveNetworkInfo(online);

        // With expired tokens the server refuses the request, which gives the failure path.
        StandInServer.expireTokens();
        // 150 characters is exactly the limit, so the text passes the local checks and reaches the
        // server.
        String kept = new String(new char[150]).replace('\0', '字');
        send(kept);
        TestApp.await(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 5000);
        TestApp.idle(1000);
        assertFalse(feedback.isFinishing());
        // After a failure the screen stays open and the text is kept for a retry.
        assertEquals(kept, text.getText().toString());
    }
}
