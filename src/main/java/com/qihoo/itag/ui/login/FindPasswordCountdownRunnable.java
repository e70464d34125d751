/*
 * Runs the resend countdown for FindPasswordActivity. It disables the resend view, sets
 * waitingFlag, and then posts one label per second to the activity's handler. The countdown ends
 * at zero or early when smsSentFlag is set. Finally it calls releaseCountdownLock and posts a
 * ButtonEnableTask.
 */
package com.qihoo.itag.ui.login;

import com.qihoo.itag.R;

final class FindPasswordCountdownRunnable implements Runnable {

    FindPasswordCountdownRunnable(final FindPasswordActivity activity, final int limit) {
        this.activity = activity;
        this.limit = limit;
    }

    @Override
    public void run() {
        //  等待计时
        try {
            activity.handler.post(new FindPasswordEnableButtonOffRunnable(this));
            activity.waitingFlag.set(true);
            // Counts from limit down to 0 inclusive and sleeps a second after each label. For
            // example, limit 3 shows 3, 2, 1 and then verify_again, over about four seconds.
            for (int second = limit; second >= 0; second--) {
                final String text = (second ==
                        0 ? activity.getString(R.string.verify_again) :
                        activity.getString(R.string.verify_time, second));
                activity.handler.post(new FindPasswordCountdownTextRunnable(this, text));
                // A set flag is cleared here and ends the loop at once, skipping the remaining
                // labels and that step's sleep.
                if (activity.smsSentFlag.get()) {
                    activity.smsSentFlag.set(false);
                    break;
                }
                Thread.sleep(1000L);
            }
            FindPasswordActivity.releaseCountdownLock(activity);
            activity.handler.post(new ButtonEnableTask(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final FindPasswordActivity activity;
    final int limit;
}
