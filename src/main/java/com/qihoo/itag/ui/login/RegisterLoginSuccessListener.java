/*
 * Handles the Volley reply to the post-registration LoginAppRequest. It parses it with the stored
 * uid and tokens; a non-null Account leads to the main screen, while null leads to a failure
 * toast.
 */
package com.qihoo.itag.ui.login;

import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.login.LoginHelper;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.util.VersionPrefs;

final class RegisterLoginSuccessListener implements com.android.volley.Response.Listener {

    public RegisterLoginSuccessListener(final RegisterActivity activity, final String userId, final String qToken, final String tToken) {
        this.activity = activity;
        uid = userId;
        this.qToken = qToken;
        this.tToken = tToken;
    }

    @Override
    public void onResponse(final Object o) {
        final String response = (String) o;
        Account account = LoginHelper.parseAccount(response, uid, qToken, tToken);
        if (account != null) {
            // The password is read from passwordInput at reply time and stored only after a
            // successful parse. This path, unlike LoginSuccessListener, runs no version check.
            VersionPrefs.getInstance().setPassword(activity.passwordInput.getText().toString());
            LoginHelper.saveAccount(account);

            // goto main ui.
            MainActivity.start(activity.context);
            activity.finish();
        } else {
            ToastUtils.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
        }
        // Runs on both branches, so the loading indicator is cleared whatever the parse result.
        RegisterActivity.dismissLoading(activity);
    }

    final RegisterActivity activity;
    private String uid;
    private String qToken;
    private String tToken;
}
