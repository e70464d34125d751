package com.qihoo.itag.view;

import android.view.View;

import com.qihoo.itag.UserSession;
import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.LogoutAppRequest;
import com.qihoo.itag.ui.login.LoginActivity;

/**
 * Logs out on confirm.
 */
final class LogoutConfirmListener implements View.OnClickListener {

    final MainMenuItemHandler menuHandler;
    final CustomAlertDialog dialog;

    LogoutConfirmListener(MainMenuItemHandler menuHandler, CustomAlertDialog dialog) {
        this.menuHandler = menuHandler;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The request takes the session's token before the session is cleared; login shows before
        // the server call, so local logout does not wait for or depend on the response.
        this.dialog.dismiss();
        LogoutAppRequest request = new LogoutAppRequest(menuHandler.menu.responseListener, new LogoutErrorListener(menuHandler.menu));
        UserSession.clearSession();
        LoginActivity.start(this.menuHandler.menu.activity);
        HttpRequestSender.getInstance().send(request);
        // The activity finishes last; the request callbacks hold the menu, not the activity.
        this.menuHandler.menu.activity.finish();
    }
}
