/*
 * Click listener that closes the AddAvoidDisturbDateActivity it was given when the view it is
 * attached to is tapped.
 */
package com.qihoo.itag.ui.setting;

import android.view.View;

final class AddAvoidDisturbDateFinishListener implements View.OnClickListener {
    final AddAvoidDisturbDateActivity activity;
    
    AddAvoidDisturbDateFinishListener(AddAvoidDisturbDateActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
