/*
 * Reacts to the result of the account check on the forget-password screen. When onVersionCheck
 * fires, whatever needUpdate says, it closes the waiting dialog and asks the activity to send an
 * SMS code to the same phone. On error it closes the dialog and shows one of three toasts.
 */
package com.qihoo.itag.ui.login;

import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.login.StatusCallback;
import com.qihoo.itag.util.ToastUtils;

final class AccountCheckCallback2 implements StatusCallback {

    final ForgetPasswordActivity activity;
    private String phone;

    public AccountCheckCallback2(ForgetPasswordActivity forgetPasswordActivity, String phone) {
        this.activity = forgetPasswordActivity;
        this.phone = phone;
    }

    @Override
    public void onVersionCheck(boolean needUpdate) {
        ForgetPasswordActivity.dismissWaitingDialog(activity);
        ForgetPasswordActivity.requestSmsCode(activity, phone, "1");
    }

    @Override
    public void onError(int errcode, String errmsg) {
        ForgetPasswordActivity.dismissWaitingDialog(activity);
        // A negative code shows the network toast, a non-negative code with a null message shows
        // the system toast, and anything else shows the generic failure toast; errmsg itself is
        // never displayed.
        if (errcode < 0) {
            ToastUtils.showToast(R.string.account_check_error_net, Toast.LENGTH_SHORT);
        } else if (errmsg == null) {
            ToastUtils.showToast(R.string.account_check_error_system, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(R.string.account_check_error_failed, Toast.LENGTH_SHORT);
        }
    }
}
