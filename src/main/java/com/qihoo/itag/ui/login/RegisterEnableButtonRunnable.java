/*
 * Posted after the countdown loop to enable resendSmsView again once the timer ends.
 */
package com.qihoo.itag.ui.login;

final class RegisterEnableButtonRunnable implements Runnable {

    RegisterEnableButtonRunnable(final RegisterCountdownRunnable r) {
        countdown = r;
    }

    @Override
    public void run() {
        countdown.activity.resendSmsView.setEnabled(true);
    }

    final RegisterCountdownRunnable countdown;
}
