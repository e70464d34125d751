package com.qihoo.itag.barcode.decode;

import android.app.Activity;

/**
 * Closes the scan screen once it has been idle too long.
 */
final class InactivityFinishTask implements Runnable {

    final Activity activity;

    InactivityFinishTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
