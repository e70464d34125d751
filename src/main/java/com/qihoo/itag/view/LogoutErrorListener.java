package com.qihoo.itag.view;

import a.b.a_2;

import com.a.a.aa;
import com.a.a.u;

/**
 * A failed server logout is only logged; local logout has already happened.
 */
final class LogoutErrorListener implements u {

    final CustomPopupMenu popupMenu;

    LogoutErrorListener(CustomPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    @Override
    public final void onErrorResponse(aa error) {
        a_2.a("CustomPopupMenu", "logout is failed " + error.getMessage());
    }

}
