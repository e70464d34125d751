/*
 * Posted by the countdown to set the resend view's text; Html.fromHtml means any HTML markup in
 * the label is rendered rather than shown literally.
 */
package com.qihoo.itag.ui.login;

import android.text.Html;

final class FindPasswordCountdownTextRunnable implements Runnable {

    FindPasswordCountdownTextRunnable(final FindPasswordCountdownRunnable r, final String text) {
        countdown = r;
        this.text = text;
    }

    @Override
    public void run() {
        countdown.activity.resendSmsCodeView.setText(Html.fromHtml(text));
    }

    final FindPasswordCountdownRunnable countdown;
    final String text;
}
