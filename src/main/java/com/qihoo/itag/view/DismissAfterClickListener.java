/*
 * Click handler that wraps a caller's listener so the CustomAlertDialog is dismissed right after
 * the listener runs.
 */
package com.qihoo.itag.view;

import android.view.View;

final class DismissAfterClickListener implements View.OnClickListener {

    final CustomAlertDialog dialog;
    final View.OnClickListener listener;


    DismissAfterClickListener(CustomAlertDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // The listener runs first, so the dialog is still showing while it runs.
        this.listener.onClick(v);
        this.dialog.dismiss();
    }
}
