/*
 * Handles the OK button of BarcodeActivity's message dialogs: it dismisses the dialog and asks the
 * activity to resume decoding one second later.
 */
package com.qihoo.itag.barcode;

import android.view.View;

import com.qihoo.itag.view.CustomAlertDialog;

final class DialogDismissListener implements View.OnClickListener {
    
    final BarcodeActivity activity;
    final CustomAlertDialog dialog;
    
    DialogDismissListener(BarcodeActivity activity, CustomAlertDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        BarcodeActivity.restartDecodeLater(activity);
    }
}
