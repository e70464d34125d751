/*
 * Click listener that takes each click and performs no action; it only holds a main activity
 * reference.
 */
package com.qihoo.itag.ui.main;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final MainActivity activity;

    EmptyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
