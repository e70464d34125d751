/*
 * Runnable that creates an AccountExistTask for the phone on the activity's handler and keeps it
 * in the activity's phoneCheckTask field. It then attaches an AccountCheckCallback2 and starts the
 * task.
 */
package com.qihoo.itag.ui.login;

import com.qihoo.itag.login.AccountExistTask;

final class ForgetPasswordCheckTask implements Runnable{

    final ForgetPasswordActivity activity;
    final String phone;
    
    ForgetPasswordCheckTask(ForgetPasswordActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void run() {
        activity.phoneCheckTask = new 
                AccountExistTask(activity.handler, phone);
        // The listener is attached before start(), and results are reported through it.
        activity.phoneCheckTask
                .setListener(new AccountCheckCallback2(activity,phone));
        activity.phoneCheckTask.start();
    }
}
