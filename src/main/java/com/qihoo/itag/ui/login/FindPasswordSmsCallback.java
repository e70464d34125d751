/*
 * Handles FindPasswordActivity's SMS code request: success starts the resend countdown, while
 * failure shows a toast and usually closes the screen.
 */
package com.qihoo.itag.ui.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.login.SmsCodeCallback;
import com.qihoo.itag.util.ToastUtils;

final class FindPasswordSmsCallback implements SmsCodeCallback {

    FindPasswordSmsCallback(final FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.startCountdown();
    }

    @Override
    public void onError(final int errCode, final String errMsg) {
        if (TextUtils.isEmpty(errMsg)) {
            ToastUtils.showToast(R.string.verify_get_failed, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(errMsg, Toast.LENGTH_SHORT);
        }
        // Error code 1401 is the only failure that keeps the activity open; every other code
        // finishes it after the toast.
        if (errCode != 1401) {
            activity.finish();
        }
    }

    final FindPasswordActivity activity;
}
