/*
 * Closes the FindPasswordActivity it was built with on any click, whatever view fires it.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

final class FindPasswordBackClickListener implements View.OnClickListener {

    FindPasswordBackClickListener(final FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.finish();
    }

    final FindPasswordActivity activity;
}
