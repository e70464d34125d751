/*
 * Closes the scan activity it was built with when the matching broadcast arrives; the activity is
 * held for the receiver's whole lifetime.
 */
package com.qihoo.itag.ui.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseScanReceiver extends BroadcastReceiver {

    final DeviceScanActivity activity;

    CloseScanReceiver(DeviceScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Finishes the scan list on a CLOSE_DEVICESCAN_ACTIVITY broadcast, matched ignoring case.
        if (intent.getAction().equalsIgnoreCase("CLOSE_DEVICESCAN_ACTIVITY")) {
            // Any other action that reaches this receiver is ignored.
            activity.finish();
        }
    }
}
