/*
 * Closes the barcode screen when the title bar's left button is tapped, by finishing the activity
 * this listener was built with.
 */
package com.qihoo.itag.barcode;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    
    final BarcodeActivity activity;
    
    BackClickListener(BarcodeActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
