/*
 * Runs the resend countdown for RegisterActivity. It disables resendSmsView, sets waiting, and
 * then posts one label per second through the activity's handler. The countdown stops at zero or
 * early when paused is set. It then calls resumeCountdown and posts RegisterEnableButtonRunnable.
 */
package com.qihoo.itag.ui.login;

import com.qihoo.itag.R;

final class RegisterCountdownRunnable implements Runnable {

    RegisterCountdownRunnable(final RegisterActivity activity, final int limit) {
        this.activity = activity;
        this.limit = limit;
    }

    @Override
    public void run() {
        //  等待计时
        try {
            activity.handler.post(new RegisterEnableButtonOffRunnable(this));
            activity.waiting.set(true);
            // Counts from limit down to 0 inclusive and sleeps a second after each label. For
            // example, limit 2 shows 2, 1 and then verify_again, over about three seconds.
            for (int second = limit; second >= 0; second--) {
                final String text = second == 0 ?
                        activity.getString(R.string.verify_again) :
                        activity.getString(R.string.verify_time, second);
                activity.handler.post(new RegisterCountdownTextRunnable(this, text));
                // A set paused flag is cleared here and ends the loop at once, skipping the
                // remaining labels and this step's sleep.
                if (activity.paused.get()) {
                    activity.paused.set(false);
                    break;
                }
                Thread.sleep(1000L);
            }
            RegisterActivity.resumeCountdown(activity);
            activity.handler.post(new RegisterEnableButtonRunnable(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final RegisterActivity activity;
    final int limit;
}
