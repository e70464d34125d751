/*
 * Posted at the start of the countdown to disable resendSmsView while the timer runs.
 */
package com.qihoo.itag.ui.login;

final class RegisterEnableButtonOffRunnable implements Runnable {

    RegisterEnableButtonOffRunnable(final RegisterCountdownRunnable r) {
        countdown = r;
    }

    @Override
    public void run() {
        countdown.activity.resendSmsView.setEnabled(false);
    }

    final RegisterCountdownRunnable countdown;
}
