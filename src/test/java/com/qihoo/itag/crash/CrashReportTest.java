/*
 * Tests crash reporting by feeding CrashHandler an uncaught exception on a separate thread before
 * each test. That must write one log file under tagkeeper/crash on external storage and start
 * CrashReportActivity on the application. The ask helper takes that started intent, builds the
 * activity and checks its question text. Pressing OK must upload the log, with its crash-prefixed
 * name and the exception message, and then empty the directory. Cancel must upload nothing and
 * leave the file in place.
 */
package com.qihoo.itag.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import standin.server.StandInServer;

/** An uncaught exception: the log is written, the user is asked, and OK sends the log up. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private Application app;
    private File dir;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.reset();
        // External storage is reported as mounted so that the handler can write the log under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestApp.reset();
        dir = new File(Environment.getExternalStorageDirectory(), "tagkeeper/crash");
        // Crashing in setUp means every test begins with exactly one log file and a pending start
        // of the report activity.
        crash();
    }

    @Test
    public void okSendsTheLogAndDeletesIt() {
        CrashReportActivity activity = ask();
        activity.findViewById(R.id.button_ok).performClick();

        assertTrue(activity.isFinishing());
        TestApp.await(() -> StandInServer.lastParams("/log/report") != null, 5000);
        // The uploaded crash_time holds the log's name, which begins with "crash-".
        String name = StandInServer.lastParams("/log/report").get("crash_time");
        assertTrue(name.startsWith("crash-"));
        assertTrue(StandInServer.lastParams("/log/report").get("msg").contains("boom"));
        // The log is deleted only after the upload, so the directory empties afterwards.
        TestApp.await(() -> dir.list().length == 0, 5000);
    }

    @Test
    public void cancelKeepsTheLog() {
        CrashReportActivity activity = ask();
        activity.findViewById(R.id.button_cancel).performClick();
        // Gives any upload half a second; none may arrive, and the file must stay.
        TestApp.idle(500);

        assertTrue(activity.isFinishing());
        assertNull(StandInServer.lastParams("/log/report"));
        assertEquals(1, dir.list().length);
    }

    /**
     * Throws into CrashHandler on a thread of its own; the thread is interrupted in the 3 s the
     * handler waits before killing the process, which skips the kill.
     */
    private void crash() throws InterruptedException {
        // The handler is called directly rather than installed as the default handler, so the test
        // thread is never the one that dies.
        Thread thread = new Thread(() -> CrashHandler.getInstance().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom")));
        thread.start();
        try {
            // Polls for at most 1.5 s, under the handler's 3 s wait, so the interrupt lands inside
            // that wait.
            long end = System.currentTimeMillis() + 1500;
            while ((dir.list() == null || dir.list().length == 0) && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        } finally {
            // Runs in finally so the thread is interrupted and joined even if sleep is
            // interrupted.
            thread.interrupt();
            thread.join();
        }
        assertEquals(1, dir.list().length);
    }

    private CrashReportActivity ask() {
        // The report screen is started on the application, so the test waits up to 2 s for that
        // start.
        TestApp.await(() -> shadowOf(app).peekNextStartedActivity() != null, 2000);
        // getNextStartedActivity consumes the intent, unlike the peek above.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashReportActivity.class.getName(), intent.getComponent().getClassName());
        CrashReportActivity activity = Robolectric.buildActivity(CrashReportActivity.class, intent).setup().get();
        // The screen asks whether to report the exception information, and it must stay open until
        // a button is pressed.
        assertEquals("是否上报异常信息？", ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        return activity;
    }
}
