/*
 * Posted by the countdown to set resendSmsView's text; Html.fromHtml means any HTML markup in the
 * label is rendered.
 */
package com.qihoo.itag.ui.login;

import android.text.Html;

final class RegisterCountdownTextRunnable implements Runnable {

    RegisterCountdownTextRunnable(final RegisterCountdownRunnable r, final String text) {
        countdown = r;
        this.text = text;
    }

    @Override
    public void run() {
        countdown.activity.resendSmsView.setText(Html.fromHtml(text));
    }

    final RegisterCountdownRunnable countdown;
    final String text;
}
