/*
 * Drives the accounts service through its lifecycle. onCreate does the setup once, unless the
 * stop-flag file exists: it marks the in-use flag, builds the AccountsModel and the binder that
 * wraps it, and registers for package events. onDestroy undoes this. onBind hands out the binder
 * only when the stop flag is absent and the intent carries a positive "sdk_version". Package event
 * code 3 detaches that package's accounts from the model.
 */
package com.qihoo360.accounts.svc.svc;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo360.accounts.svc.m.AccountsModel;
import com.qihoo360.accounts.utils.PmEventReceiver;
import com.qihoo360.accounts.utils.PmEventReceiver.IPmEventListener;
import com.qihoo360.accounts.utils.ServiceFileUtils;

import java.io.File;

public class AccountServiceImplement {

    private static final String TAG = "ACCOUNT.AccountServiceImplement";

    private final Context mContext;

    /**
     * Keeps setup and release paired: repeated onCreate or onDestroy calls do nothing until the
     * opposite call runs.
     */
    private boolean mInitialized;

    private AccountsModel mModel;

    private QihooServiceManagerService mBinder;

    /**
     * Must be declared before mPmEventReceiver, because field initializers run in textual order
     * and the receiver is built with this listener.
     */
    private final IPmEventListener mPmEventListener = new IPmEventListener() {

        @Override
        public void onPackageEvent(int what, String packageName) {
            handlePackageEvent(what, packageName);
        }

    };

    private final PmEventReceiver mPmEventReceiver = new PmEventReceiver(mPmEventListener);

    public AccountServiceImplement(Context pContext) {
        mContext = pContext;
    }

    public void onCreate() {
        File stop = ServiceFileUtils.getStopFlagFile(mContext);
        // A null flag file is treated as no stop request.
        if (stop == null || !stop.exists()) {
            if (mInitialized == false) {
                mInitialized = true;
                doInitialize();
            }
        }
    }

    public void onDestroy() {
        if (mInitialized == true) {
            mInitialized = false;
            doRelease();
        }
    }

    public IBinder onBind(Intent pIntent) {
        if (pIntent != null) {
            File stop = ServiceFileUtils.getStopFlagFile(mContext);
            if (stop == null || !stop.exists()) {
                // A missing extra reads as 0, so such intents get a null binder.
                int sdk_version = pIntent.getIntExtra("sdk_version", 0);
                if (sdk_version > 0) {
                    // This is null if onCreate skipped setup because the stop flag existed then.
                    return mBinder;
                }
            }
        }
        return null;
    }

    // *************************
    // * inner logic - private *
    // *************************
    private final void doInitialize() {
        ServiceFileUtils.initInuseFlagFile(mContext);
        mModel = new AccountsModel(mContext);
        mBinder = new QihooServiceManagerService(mContext, mModel);
        // Registered last, so events arrive only after mModel exists, which handlePackageEvent
        // dereferences.
        mPmEventReceiver.registerReceiver(mContext);
    }

    private final void doRelease() {
        // Unregistering first stops package events from reaching the model while the binder is
        // being closed.
        mPmEventReceiver.unregisterReceiver(mContext);
        mBinder.close();
    }

    final void handlePackageEvent(int what, String packageName) {
        // Only event code 3 acts; every other code is ignored.
        if (what == 3) {
            mModel.detachAccount(packageName);
        }
    }

}
