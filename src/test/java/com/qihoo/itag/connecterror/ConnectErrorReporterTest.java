/*
 * Tests that a bind attempt that times out is stored by ConnectErrorManager and posted to the
 * server's connect-error endpoint. The stored row must be deleted once the server accepts the
 * report. Each test signs in, then puts the tag out of range so the connection can only time out.
 * The second test expires the server's tokens first, so the first report is refused and the row
 * stays until reportAllErrors sends it again.
 */
package com.qihoo.itag.connecterror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qihoo.itag.TestApp;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.db.dao.ConnectErrorManager;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.ScanMode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/** A failed binding is recorded as a connect error, reported, and deleted once the server has it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectErrorReporterTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:07";

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // Clears server and app state before each test, while the server itself starts only once
        // per class.
        StandInServer.reset();
        TestApp.reset();
        StandInTag.enableBluetooth();
        TestApp.signIn("13800000007", "abc123");
        // Out of range, the tag never answers, so the bind can only end by timing out.
        new StandInTag(ADDRESS).goOutOfRange();
    }

    @Test
    public void timedOutBindingIsReportedThenDeleted() {
        DeviceManager.connectDevice(ADDRESS, StandInTag.DEFAULT_NAME, ScanMode.MODE_SCAN);
        // Advances 15.1 s, after which the attempt has been dropped from DeviceManager.
        TestApp.idle(15100);
        assertNull(DeviceManager.getInstance().findDevice(ADDRESS));

        TestApp.await(() -> StandInServer.lastParams("/device/connectError") != null, 5000);
        Map<String, String> sent = StandInServer.lastParams("/device/connectError");
        // The address goes out without colons: "AA:BB:CC:DD:EE:07" becomes "AABBCCDDEE07".
        assertEquals("AABBCCDDEE07", sent.get("btAddress"));
        assertEquals("TIMEOUT", sent.get("error"));
        assertEquals("CONNECT", sent.get("step"));
        assertEquals(2.0, Double.parseDouble(sent.get("fdqVersion")), 0);
        // The row leaves the unactivated set once the server has accepted the report.
        TestApp.await(() -> ConnectErrorManager.getInstance().queryUnactivated().isEmpty(), 5000);
    }

    @Test
    public void unsentErrorsAreSentAgainLater() {
        String token = UserSession.getToken();
        // From here the server refuses the current token, so the report sent after the timeout
        // fails.
        StandInServer.expireTokens();
        DeviceManager.connectDevice(ADDRESS, StandInTag.DEFAULT_NAME, ScanMode.MODE_SCAN);
        TestApp.idle(15100);
        // Refused (1003): the app signs in again and keeps the row.
        TestApp.await(() -> !token.equals(UserSession.getToken()), 10000);
        // Exactly one unsent row survives the refused report.
        assertEquals(1, ConnectErrorManager.getInstance().queryUnactivated().size());

        ConnectErrorReporter.reportAllErrors();
        TestApp.await(() -> ConnectErrorManager.getInstance().queryUnactivated().isEmpty(), 5000);
        // The resent report carries the same TIMEOUT error.
        assertEquals("TIMEOUT", StandInServer.lastParams("/device/connectError").get("error"));
    }
}
