/*
 * OK handler for the offline notice in the main menu; it only closes the dialog and does not
 * retry.
 */
package com.qihoo.itag.view;

import android.view.View;

final class RetryDismissListener implements View.OnClickListener {

    final MainMenuItemHandler menuHandler;
    final CustomAlertDialog dialog;

    RetryDismissListener(MainMenuItemHandler menuHandler, CustomAlertDialog dialog) {
        this.menuHandler = menuHandler;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
