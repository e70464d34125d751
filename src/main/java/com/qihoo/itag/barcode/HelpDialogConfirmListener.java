/*
 * Closes the tips dialog, clears helpShowing so decode results are handled again, and schedules
 * decoding to restart after one second. It reaches the activity through the HelpClickListener that
 * created it.
 */
package com.qihoo.itag.barcode;

import android.view.View;

import com.qihoo.itag.view.CustomAlertDialog;

final class HelpDialogConfirmListener implements View.OnClickListener {
    
    final HelpClickListener helpListener;
    final CustomAlertDialog dialog;
    
    HelpDialogConfirmListener(HelpClickListener helpListener, CustomAlertDialog dialog){
        this.helpListener = helpListener;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        helpListener.activity.helpShowing.set(false);
        BarcodeActivity.restartDecodeLater(helpListener.activity);
    }
}
