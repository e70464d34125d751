/*
 * Wraps a click listener so the popup is dismissed right after the wrapped handler runs, which it
 * does while the popup is still showing.
 */
package com.qihoo.itag.view;

import android.view.View;
import android.widget.PopupWindow;

final class DismissClickListener implements View.OnClickListener {
    final View.OnClickListener listener;

    final PopupWindow popupWindow;

    DismissClickListener(View.OnClickListener listener, PopupWindow popupWindow) {
        this.listener = listener;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        listener.onClick(v);
        popupWindow.dismiss();
    }
}
