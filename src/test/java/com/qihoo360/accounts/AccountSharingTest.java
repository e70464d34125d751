/*
 * Checks the account sharing pieces inside one process. The client test expects
 * QihooAccountManager to report a service error and refuse reads and writes once the signature
 * check fails. The service tests bind AccountService through a Binder wrapper so every call is
 * marshalled, then destroy and rebuild the service to see what its store file kept. The host test
 * saves through DefaultLocalAccounts and installs it as the service host; tearDown uninstalls it
 * afterwards.
 */
package com.qihoo360.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo360.accounts.cli.QihooServicesCache;
import com.qihoo360.accounts.extra.SignatureParser;
import com.qihoo360.accounts.svc.AccountService;
import com.qihoo360.accounts.svc.DefaultLocalAccounts;
import com.qihoo360.accounts.svc.QihooServiceController;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The account SDK's account sharing. The client finds the account service the manifest
 * declares and is refused at the signature check; the service's store and the host's backup
 * keep the accounts written through their own calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSharingTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final String mPkg = mContext.getPackageName();
    /**
     * Every bind in these tests uses this intent; the sdk_version extra matters, since a bind
     * without it gets no binder.
     */
    private final Intent mBind = new Intent(QihooServicesCache.ACTION_START_SERVICE).putExtra("sdk_version", 1);

    @After
    public void tearDown() {
        // Only the host test installs a host, and clearing it here means the next test's service
        // starts with no backup to seed from.
        QihooServiceController.installServiceHost(null);
    }

    private static QihooAccount account() throws Exception {
        // Each call builds a new object from the same JSON, and the tests compare such objects
        // with assertEquals, so they rely on equality by content.
        return new QihooAccount(new JSONObject("{\"account\":\"13800000001\",\"qid\":\"1001\",\"q\":\"Q1\",\"t\":\"T1\"}"));
    }

    /** The service's binder as another process sees it: every call goes through Parcels. */
    private IQihooAccountManager bind(ServiceController<AccountService> service) {
        final IBinder binder = service.get().onBind(mBind);
        return IQihooAccountManager.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Rewinds the Parcel before forwarding it, since the proxy's writes leave the
                // position at the end and the real stub must read from the start.
                data.setDataPosition(0);
                return binder.transact(code, data, reply, flags);
            }
        });
    }

    @Test
    public void clientFindsTheServiceAndIsRefusedAtTheSignatureCheck() throws Exception {
        assertEquals(new ComponentName(mPkg, AccountService.class.getName()),
                new QihooServicesCache(mContext).getAllServices().get(0).componentName);
        assertFalse(new SignatureParser(mPkg).verify(mContext));

        Recorder recorder = new Recorder();
        QihooAccountManager manager = new QihooAccountManager(mContext, recorder.as(IQihooAmListener.class),
                Looper.getMainLooper(), "YOUR_APP_FROM", "YOUR_SIGN_KEY", "YOUR_DES_KEY");
        // The refusal arrives on the main looper, which Recorder.next() runs while it waits.
        assertEquals("onServiceError 20013", recorder.next());
        assertNull(manager.getAccounts());
        assertFalse(manager.attachAccount(account()));
        manager.close();
    }

    @Test
    public void serviceKeepsAccountsEncryptedAcrossRestarts() throws Exception {
        ServiceController<AccountService> service = Robolectric.buildService(AccountService.class, mBind).create();
        assertNull(service.get().onBind(new Intent(QihooServicesCache.ACTION_START_SERVICE)));
        IQihooAccountManager am = bind(service);
        assertTrue(am.attachAccount(account(), mPkg, null));
        am.setUserData(account(), "theme", "dark", mPkg, null);
        service.destroy();
        // Read straight from the files directory after destroy; neither the qid nor the user data
        // value may appear in plain text.
        String stored = new String(Files.readAllBytes(new File(mContext.getFilesDir(), "qihoo360_accounts_db.dat").toPath()));
        assertFalse(stored.contains("1001") || stored.contains("dark"));

        service = Robolectric.buildService(AccountService.class, mBind).create();
        am = bind(service);
        QihooAccount[] accounts = am.getAccounts(mPkg, null);
        assertEquals(1, accounts.length);
        assertEquals("Q1", accounts[0].mQ);
        assertTrue(accounts[0].mOwned);
        // Ownership is relative to the calling package: the same account read under another
        // package name is not owned.
        assertFalse(am.getAccounts("com.example.other", null)[0].mOwned);
        assertEquals("dark", am.getUserData(account(), "theme", mPkg, null));
        assertTrue(am.detachAccount(account(), mPkg, null));
        assertEquals(0, am.getAccounts(mPkg, null).length);

        // a stopped service forgets its accounts and gives no binder
        am.attachAccount(account(), mPkg, null);
        // Turning the service off makes onBind return null and drops the attached account, since
        // the fresh service built after turning it back on finds none.
        QihooServiceController.controlServiceStatus(mContext, false);
        assertNull(service.get().onBind(mBind));
        QihooServiceController.controlServiceStatus(mContext, true);
        assertEquals(0, bind(Robolectric.buildService(AccountService.class, mBind).create()).getAccounts(mPkg, null).length);
    }

    @Test
    public void serviceLoadsAccountsFromASaveInterruptedBeforeItsRename() throws Exception {
        ServiceController<AccountService> service = Robolectric.buildService(AccountService.class, mBind).create();
        assertTrue(bind(service).attachAccount(account(), mPkg, null));
        service.destroy();
        // the save stopped after deleting the old store file, before renaming the new one to it
        File dir = mContext.getFilesDir();
        // Moving the store to the .new name leaves only the file the save would have renamed, so
        // the rebuilt service has to read that one.
        assertTrue(new File(dir, "qihoo360_accounts_db.dat").renameTo(new File(dir, "qihoo360_accounts_db.new")));

        QihooAccount[] accounts = bind(Robolectric.buildService(AccountService.class, mBind).create()).getAccounts(mPkg, null);
        assertEquals(1, accounts.length);
        assertEquals(account(), accounts[0]);
    }

    @Test
    public void hostBackupKeepsAccountsAndSeedsAnEmptyService() throws Exception {
        DefaultLocalAccounts local = new DefaultLocalAccounts();
        local.addAccount(mContext, account());
        assertTrue(local.isAccountSaved(mContext, account()));
        String raw = mContext.getSharedPreferences("qihoo360_accounts_local", 0).getString("1001", "");
        // The preference is keyed by qid and must hold something other than the phone number in
        // clear.
        assertFalse(raw.isEmpty() || raw.contains("13800000001"));
        assertEquals("T1", local.getSavedAccounts(mContext)[0].mT);

        QihooServiceController.installServiceHost(local);
        QihooAccount[] accounts = bind(Robolectric.buildService(AccountService.class, mBind).create()).getAccounts(mPkg, null);
        // A freshly built service with no store of its own returns the account saved in the
        // installed host.
        assertEquals(account(), accounts[0]);

        local.removeAccount(mContext, account());
        // With its only account removed, the backup returns null rather than an empty array.
        assertNull(local.getSavedAccounts(mContext));
    }
}
