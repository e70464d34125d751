/*
 * Turns the system package broadcasts into one callback, so callers do not have to deal with
 * intents. registerReceiver subscribes this object on a context, and unregisterReceiver must later
 * be given that same context. onReceive maps each broadcast to one of the three constants.
 */
package com.qihoo360.accounts.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Tells its listener when a package is added (1), replaced (2) or removed (3).
 */
public class PmEventReceiver extends BroadcastReceiver {

    public static final int PACKAGE_ADDED = 1;
    public static final int PACKAGE_REPLACED = 2;
    public static final int PACKAGE_REMOVED = 3;

    public interface IPmEventListener {
        public void onPackageEvent(int what, String packageName);
    }

    private final IPmEventListener mListener;

    public PmEventReceiver(IPmEventListener listener) {
        mListener = listener;
    }

    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The package broadcasts carry a package: URI, so without this data scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    public void unregisterReceiver(Context context) {
        // Android throws IllegalArgumentException if this receiver is not registered on that
        // context.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // For package:com.example the scheme-specific part is com.example.
        String pkg = data != null ? data.getSchemeSpecificPart() : null;
        if (pkg == null) {
            return;
        }
        // An update first removes the old package with EXTRA_REPLACING: it is not gone.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // One update can reach the listener as PACKAGE_REPLACED up to three times: the removal
            // with EXTRA_REPLACING, the addition with EXTRA_REPLACING and ACTION_PACKAGE_REPLACED
            // itself.
            mListener.onPackageEvent(replacing ? PACKAGE_REPLACED : PACKAGE_REMOVED, pkg);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            mListener.onPackageEvent(PACKAGE_REPLACED, pkg);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            mListener.onPackageEvent(replacing ? PACKAGE_REPLACED : PACKAGE_ADDED, pkg);
        }
    }
}
