/*
 * Handles the result of the phone number check started by AccountCheckActivity. Both callbacks
 * dismiss the waiting dialog first. After that, the callback either returns the number to the
 * caller, opens registration, or shows an error toast.
 */
package com.qihoo.itag.ui.login;

import android.content.Intent;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.login.StatusCallback;
import com.qihoo.itag.util.ToastUtils;

final class AccountCheckCallback implements StatusCallback {

    public AccountCheckCallback(final AccountCheckActivity activity, final String telNum) {
        this.activity = activity;
        this.telNum = telNum;
    }

    @Override
    public void onVersionCheck(final boolean checked) {
        AccountCheckActivity.dismissWaitingDialog(activity);
        // A true result returns the number under result code 3 and closes the screen; false opens
        // RegisterActivity for result with request code 103, carrying the number as the telNum
        // extra.
        if (checked) {
            // already registered, finish and return to last view.
            final Intent data = new Intent();
            data.putExtra("telNum", telNum);
            activity.setResult(3, data);
            ToastUtils.showToast(R.string.login_has_register /* 该手机号已经注册 */, Toast.LENGTH_SHORT);
            activity.finish();
        } else {
            // need register first
            final Intent data = new Intent(activity.context, RegisterActivity.class);
            data.putExtra("telNum", telNum);

            activity.startActivityForResult(data, 103);
        }
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        AccountCheckActivity.dismissWaitingDialog(activity);

        // Negative codes give the network toast. Non-negative codes give the system toast when the
        // message is null and the generic failed toast otherwise, so the server's text itself is
        // not displayed.
        if (errorCode < 0) {
            ToastUtils.showToast(R.string.account_check_error_net, Toast.LENGTH_SHORT);
        } else {
            if (errorMessage == null) {
                ToastUtils.showToast(R.string.account_check_error_system, Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(R.string.account_check_error_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    final AccountCheckActivity activity;
    private String telNum;
}
