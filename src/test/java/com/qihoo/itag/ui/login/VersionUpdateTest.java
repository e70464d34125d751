/*
 * Tests LoginHelper.checkVersion against a version set on StandInServer. A newer version opens
 * VersionUpdateActivity, and ticking ignore records that version. OK sends BluetoothLeService a
 * DOWN_APK start. The test runs that start itself, acts as the download manager by writing the
 * file and broadcasting completion, and expects an install intent only when the file passes its
 * md5 check. A forced update, with a last setVersion argument of 1, hides cancel and ignore and
 * stays open on back.
 */
package com.qihoo.itag.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.login.LoginHelper;
import com.qihoo.itag.service.BluetoothLeService;
import com.qihoo.itag.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import standin.server.StandInServer;

/** The update prompt for a newer version, "ignore", the download and its md5 check. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    private Application app;

    @Before
    public void setUp() {
        Flow.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Counts the /version/check entries the server has received, so the test can wait for the
     * second check.
     */
    private int versionChecks() {
        return Collections.frequency(StandInServer.received(), "/version/check");
    }

    /** The DOWN_APK start of the Bluetooth service (other starts, e.g. a stop at sign-out, are passed over). */
    private Intent downloadService() {
        // Drains the started-service queue in order, and each intent read is consumed. An
        // AssertionError is thrown once the queue runs dry without a DOWN_APK start.
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("com.qihoo.itag.bleService.DOWN_APK".equals(started.getAction())) {
                return started;
            }
        }
        throw new AssertionError("no download started");
    }

    @Test
    public void newerVersionIsOfferedIgnoredAndDownloadedWithItsMd5Checked() throws Exception {
        // The last argument 0 marks an update that is not forced, unlike the 1 in the forced test.
        StandInServer.setVersion(99, "修复了若干问题", 0);
        LoginHelper.checkVersion(false);
        VersionUpdateActivity prompt = Flow.openNext(VersionUpdateActivity.class);
        assertEquals("修复了若干问题", ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        CheckBox ignore = (CheckBox) prompt.findViewById(R.id.ignore_checkbox);
        assertEquals(View.VISIBLE, ignore.getVisibility());
        ignore.setChecked(true);
        // Ticking the box records version 99 as ignored at once.
        assertTrue(AppUtils.isVersionIgnored(99));

        Flow.click(prompt, R.id.update_app_button_ok);
        assertTrue(prompt.isFinishing());
        Intent down = downloadService();
        // The started service is not run automatically, so it is built with the DOWN_APK intent
        // and given the command by hand, which queues the download.
        Robolectric.buildService(BluetoothLeService.class, down).create().startCommand(0, 1);

        // the system's download manager fetches the file and reports completion
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(
                android.content.Context.DOWNLOAD_SERVICE)).getRequest(0);
        // The queued request must fetch exactly the apk_url from the service intent.
        assertEquals(down.getStringExtra("apk_url"), shadowOf(request).getUri().toString());
        File file = new File(shadowOf(request).getDestination().getPath());
        // The destination directory may not exist yet, so it is created before the file is
        // written.
        file.getParentFile().mkdirs();
        // The real bytes from apk_url are copied, so the file's md5 matches the one the check
        // expects.
        try (InputStream in = new URL(down.getStringExtra("apk_url")).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The install intent carries the Android package-archive MIME type.
        Intent install = Flow.startedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the ignored version is not offered again
        LoginHelper.checkVersion(false);
        // The test waits for the second check to reach the server and gives the app 500 ms more,
        // so that any prompt would have started before asserting that none did.
        Flow.waitUntil(() -> versionChecks() == 2);
        Flow.settle(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void corruptDownloadIsNotInstalled() throws Exception {
        StandInServer.setVersion(98, "修复了若干问题", 0);
        LoginHelper.checkVersion(false);
        Flow.click(Flow.openNext(VersionUpdateActivity.class), R.id.update_app_button_ok);
        Intent down = downloadService();
        Robolectric.buildService(BluetoothLeService.class, down).create().startCommand(0, 1);
        File file = new File(shadowOf(shadowOf((DownloadManager) app.getSystemService(
                android.content.Context.DOWNLOAD_SERVICE)).getRequest(0)).getDestination().getPath());
        file.getParentFile().mkdirs();
        // A few stray bytes stand in for a truncated download, so the md5 check fails, a toast is
        // shown and no install is started.
        Files.write(file.toPath(), "truncated".getBytes());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Flow.waitUntil(() -> "文件检验失败".equals(Flow.toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateCannotBeDismissedOrIgnored() {
        // The last argument 1 marks the update as forced.
        StandInServer.setVersion(100, "必须更新", 1);
        LoginHelper.checkVersion(false);
        VersionUpdateActivity prompt = Flow.openNext(VersionUpdateActivity.class);
        assertEquals(View.GONE, prompt.findViewById(R.id.button_cancel).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.ignore_checkbox).getVisibility());
        // Back does not finish a forced prompt.
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
    }
}
