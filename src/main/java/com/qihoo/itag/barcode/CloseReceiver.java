/*
 * Finishes the barcode activity when it receives a broadcast whose action matches
 * CLOSE_BARCODE_ACTIVITY, ignoring case.
 */
package com.qihoo.itag.barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseReceiver extends BroadcastReceiver {
    
    final BarcodeActivity activity;
    
    CloseReceiver(BarcodeActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("CLOSE_BARCODE_ACTIVITY")) {
        	activity.finish();
        }
    }
}
