/*
 * Click listener that closes the AddAvoidDisturbTimeActivity it was given when the view it is
 * attached to is tapped.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;

final class AddAvoidDisturbTimeFinishListener implements View.OnClickListener {
    final AddAvoidDisturbTimeActivity activity;
    
    AddAvoidDisturbTimeFinishListener(AddAvoidDisturbTimeActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
