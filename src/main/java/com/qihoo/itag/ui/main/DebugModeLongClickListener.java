/*
 * On a long press, turns on both logging and verbose logging. It returns true so the press counts
 * as handled and no click follows it.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

import common.log.Logger;

final class DebugModeLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    DebugModeLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        Logger.enabled = true;
        Logger.verbose = true;

        return true;
    }
}
