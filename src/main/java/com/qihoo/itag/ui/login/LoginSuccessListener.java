/*
 * Handles the Volley reply to the LoginAppRequest. It parses the raw response, together with the
 * uid and the two tokens captured from the first login step, into an Account. A non-null Account
 * leads to the main screen; null leads to a failure toast.
 */
package com.qihoo.itag.ui.login;

import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.login.LoginHelper;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.util.VersionPrefs;

/**
 * 成功登录到iTag平台后，保存用户账号信息，隐藏登录进度条，
 * 并且跳转到应用主页面。
 */
final class LoginSuccessListener implements com.android.volley.Response.Listener {

    public LoginSuccessListener(final LoginActivity activity, final String userId, final String qToken, final String tToken) {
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
            // LoginActivity's password is stored only when parsing yields an account. After that,
            // the account is saved and a version check runs before the main screen opens and this
            // screen finishes.
            VersionPrefs.getInstance().setPassword(activity.password);
            LoginHelper.saveAccount(account);

            // check version
            LoginHelper.checkVersion(false);

            // goto main ui.
            MainActivity.start(activity.context);
            activity.finish();
        } else {
            ToastUtils.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
        }
        // Runs on both branches, so the indicator is cleared whether login succeeded or not.
        LoginActivity.dismissLoading(activity);
    }

    final LoginActivity activity;
    private String uid;
    private String qToken;
    private String tToken;
}
