/*
 * Runs as an Android Service that hands its whole lifecycle to an AccountServiceImplement:
 * onCreate builds and starts it, onBind returns its binder for each bind, and onDestroy shuts it
 * down.
 */
package com.qihoo360.accounts.svc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo360.accounts.svc.svc.AccountServiceImplement;

public class AccountService extends Service {
    
    private static final String TAG = "ACCOUNT.AccountService";
    
    /**
     * Set in onCreate; onBind and onDestroy rely on it being non-null by then.
     */
    private AccountServiceImplement mImplement;

    @Override
    public void onCreate() {
        mImplement= new AccountServiceImplement(AccountService.this);
        mImplement.onCreate();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        mImplement.onDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mImplement.onBind(intent);
    }

}
