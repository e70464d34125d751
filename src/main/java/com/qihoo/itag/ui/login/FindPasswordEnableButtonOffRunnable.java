/*
 * Posted at the start of the countdown to disable the resend SMS view, so it cannot be tapped
 * while the timer runs.
 */
package com.qihoo.itag.ui.login;

final class FindPasswordEnableButtonOffRunnable implements Runnable {

    FindPasswordEnableButtonOffRunnable(final FindPasswordCountdownRunnable r) {
        countdown = r;
    }

    @Override
    public void run() {
        countdown.activity.resendSmsCodeView.setEnabled(false);
    }

    final FindPasswordCountdownRunnable countdown;
}
