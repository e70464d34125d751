/*
 * Handles the response of the LoginAppRequest by parsing an Account from it, together with the
 * uid, Q and T captured at construction. On success it stores the new password and the account,
 * opens the main screen and finishes FindPasswordActivity. When parsing returns null it shows the
 * login-failed toast. The waiting dialog is dismissed in both cases.
 */
package com.qihoo.itag.ui.login;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.qihoo.itag.R;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.login.LoginHelper;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.util.VersionPrefs;

final class FindPasswordResponseListener implements Response.Listener {
    final FindPasswordActivity activity;
    private String uid;
    private String secretQ;
    private String secretT;

    public FindPasswordResponseListener(FindPasswordActivity loginActivity, String uid,
            String secretQ, String secretT) {
        this.activity = loginActivity;
        this.uid = uid;
        this.secretQ = secretQ;
        this.secretT = secretT;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers a String body; any other type throws
        // ClassCastException here.
        String result = (String) response;
        Context context = activity.context;
        Account account = LoginHelper.parseAccount(result, uid, secretQ, secretT);
        if (account != null) { // 登陆成功。
            context = activity.context;
            // The password saved is whatever the activity's password field holds when the response
            // arrives.
            VersionPrefs.getInstance().setPassword(activity.passwordEdit.getText().toString());
            LoginHelper.saveAccount(account); // 保存Account
            MainActivity.start(activity.context); // 登陆成功后跳转到主界面

            // 登陆完成，关闭FindPasswordActivity
            activity.finish();
        } else {
            ToastUtils.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
        }
        FindPasswordActivity.dismissWaitingDialog(activity);
    }
}
