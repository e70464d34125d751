/*
 * Click handler that only dismisses its CustomAlertDialog; it is the cancel button's default
 * action.
 */
package com.qihoo.itag.view;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

    final CustomAlertDialog dialog;


    DialogDismissListener(CustomAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
