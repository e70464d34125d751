/*
 * Tests the Application's start and the signed-in session against StandInServer, which is started
 * once for the class. Before each test, setUp resets the server, rebuilds the singletons and
 * enables Bluetooth. The first test checks tables, the crash handler and the Bluetooth receiver,
 * then repeats a process start by resetting singletons and calling onCreate, and expects only the
 * bound tag to load. The second signs in and binds a tag, then clears the session and checks that
 * the account, token, service, tag connection and device list are all let go.
 */
package com.qihoo.itag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;

import com.qihoo.itag.crash.CrashHandler;
import com.qihoo.itag.db.dao.AccountManager;
import com.qihoo.itag.db.dao.DeviceDao;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.receiver.BluetoothLeReceiver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/** The app's start and the signed-in session. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    private static final String PHONE = "13800000008";
    /**
     * The bound tag's address; the device saved separately in the first test differs only in its
     * last byte.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:08";

    private MainApplication app;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        StandInServer.reset();
        TestApp.reset();
        StandInTag.enableBluetooth();
    }

    @Test
    public void startCreatesTheTablesAndLoadsTheBoundTags() {
        List<String> tables = new ArrayList<String>();
        // Table names are listed from sqlite_master, and containsAll allows the database to hold
        // further tables.
        Cursor cursor = MainApplication.getDatabaseHelper().getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        assertTrue(tables.containsAll(java.util.Arrays.asList("device", "account", "connecterror")));
        // assertSame checks identity: the installed default handler must be the very CrashHandler
        // instance.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).isEmpty());
        // Only the first receiver registered for ACTION_STATE_CHANGED is checked for its type.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).get(0)
                instanceof BluetoothLeReceiver);

        TestApp.signIn(PHONE, "abc123");
        TestApp.bind(ADDRESS, new StandInTag(ADDRESS).getName());
        // This device is saved through the DAO and unlocked but never bound through sign-in and
        // connectDevice, so after the restart exactly one device, the bound one, is expected.
        DeviceDao.getInstance().saveDevice(new DeviceInfo("AA:BB:CC:DD:EE:09").toDevice());
        new DeviceInfo("AA:BB:CC:DD:EE:09").setLocked(false);

        // The next start of the process: fresh singletons, then the Application.
        TestApp.reset();
        // onCreate is called by hand on the same Application object, after the reset, to stand for
        // a new process.
        app.onCreate();
        List<?> loaded = DeviceManager.getInstance().getRealDevices();
        assertEquals(1, loaded.size());
        assertEquals(ADDRESS, ((DeviceInfo) loaded.get(0)).getAddress());
    }

    @Test
    public void sessionComesFromTheAccountAndLogoutLetsGoOfTheTags() {
        int qid = TestApp.signIn(PHONE, "abc123");
        StandInTag tag = new StandInTag(ADDRESS);
        TestApp.bind(ADDRESS, tag.getName());
        assertEquals(PHONE, UserSession.getUid());
        assertEquals(AccountManager.getInstance().getFirstQ(), UserSession.getQSecret());
        // The qid returned by signIn must equal the stored account's qid string parsed as an int.
        assertEquals(Integer.parseInt(AccountManager.getInstance().getFirstAccount().getQid()), qid);
        // Clearing the record of started services makes the next started service read after logout
        // the one that clearSession causes.
        shadowOf(app).clearStartedServices();

        UserSession.clearSession();
        // 100 ms of main-looper time lets the work posted by logout run before the checks.
        TestApp.idle(100);

        assertNull(AccountManager.getInstance().getFirstAccount());
        // After logout the token reads as the empty string, not null.
        assertEquals("", UserSession.getToken());
        assertEquals("com.qihoo.itag.ACTION_STOP_SERVICE", shadowOf(app).getNextStartedService().getAction());
        assertFalse(tag.isConnected());
        assertTrue(DeviceManager.getInstance().getRealDevices().isEmpty());
    }
}
