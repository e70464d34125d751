/*
 * When run, restarts the device animation on the page that is current at that moment, not the page
 * that was current when the runnable was created.
 */
package com.qihoo.itag.ui.main;

final class RefreshPageRunnable implements Runnable {
    final MainActivity activity;

    RefreshPageRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.startDeviceAnimation(activity, activity.currentPosition);
    }
}
