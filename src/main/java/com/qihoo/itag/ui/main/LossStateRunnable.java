/*
 * Runnable that, when run, has the single loss alert manager instance cancel its notifications.
 */
package com.qihoo.itag.ui.main;

import com.qihoo.itag.ui.loss.LossAlertManager;

final class LossStateRunnable implements Runnable {
    final MainActivity activity;

    LossStateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LossAlertManager.getInstance().cancelNotifications();
    }
}
