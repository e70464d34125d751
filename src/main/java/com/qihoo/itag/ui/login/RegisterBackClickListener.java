/*
 * Closes the RegisterActivity it was built with on any click, whatever view fires it.
 */
package com.qihoo.itag.ui.login;

import android.view.View;

final class RegisterBackClickListener implements View.OnClickListener {

    RegisterBackClickListener(final RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }

    final RegisterActivity activity;
}
