/*
 * Turns the account service's broadcasts into calls on one listener. It registers itself in the
 * constructor and stays registered until close. Only the two actions in the filter reach
 * onReceive, and each intent's extras become the listener's arguments. close must run exactly
 * once, because unregistering a receiver that is not registered throws.
 */
package com.qihoo360.accounts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Listens, from construction until close, to the account service's "accounts updated" broadcast
 * and to the "operation canceled" broadcast of QihooAccountManager.notifyAddAccountFail.
 */
class QihooAmMonitor extends BroadcastReceiver {

    static final String ACTION_ACCOUNTS_UPDATED = "com.qihoo360.accounts.action.ACCOUNTS_UPDATED";
    static final String ACTION_OPERATION_CANCELED = "com.qihoo360.accounts.action.OPERATION_CANCELED";

    private final Context mContext;
    private final IQihooAmMonitorListener mListener;

    QihooAmMonitor(Context context, IQihooAmMonitorListener listener) {
        mContext = context;
        mListener = listener;
        IntentFilter filter = new IntentFilter(ACTION_ACCOUNTS_UPDATED);
        filter.addAction(ACTION_OPERATION_CANCELED);
        // The senders are other applications' services, so the receiver must be exported.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_ACCOUNTS_UPDATED.equals(intent.getAction())) {
            // reason carries the kind of change and key_accounts_changed_account the account's
            // hash. Either one arrives as 0 when the extra is absent.
            mListener.onAccountsChanged(intent.getIntExtra("reason", 0),
                    intent.getIntExtra("key_accounts_changed_account", 0));
        } else if (ACTION_OPERATION_CANCELED.equals(intent.getAction())) {
            // request_sn names the pending request that failed, and is 0 when the extra is
            // missing.
            mListener.onOperationCanceled(intent.getLongExtra("request_sn", 0));
        }
    }

    public void close() {
        mContext.unregisterReceiver(this);
    }
}
