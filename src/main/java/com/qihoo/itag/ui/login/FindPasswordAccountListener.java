/*
 * Continues the find-password flow after the login step. A successful Account triggers a
 * LoginAppRequest built from its uid, Q and T. Its response goes to FindPasswordResponseListener
 * and its error to FindPasswordErrorListener, and both close the waiting dialog. Session expiry
 * only closes the dialog, and errors close it and show a toast.
 */
package com.qihoo.itag.ui.login;

import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.login.LoginCallback2;
import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.LoginAppRequest;
import com.qihoo.itag.util.ToastUtils;

final class FindPasswordAccountListener implements LoginCallback2 {

    final FindPasswordActivity activity;

    private FindPasswordAccountListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    FindPasswordAccountListener(FindPasswordActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public void onLoginSuccess(Account account) {
        LoginAppRequest request = new LoginAppRequest(account.getUid(),
                new FindPasswordResponseListener(activity, account.getUid(), account.getQ(), account.getT()), 
                new FindPasswordErrorListener(activity, (byte) 0));
        // Q and T go to the response listener, which needs them to parse the account, and to the
        // request itself.
        request.setQandT(account.getQ(), account.getT());
        HttpRequestSender.getInstance().send(request);
  
    }

    @Override
    public void onSessionExpired() {
        FindPasswordActivity.dismissWaitingDialog(activity);
    }

    @Override
    public void onError(int errcode, String errmsg) {
        FindPasswordActivity.dismissWaitingDialog(activity);
        // A negative code shows the network toast, a null message shows the system toast, and
        // otherwise the server's own message is shown.
        if (errcode < 0) {
            ToastUtils.showToast(R.string.network_error_retry, Toast.LENGTH_SHORT);
        } else if (errmsg == null) {
            ToastUtils.showToast(R.string.system_error_retry, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(errmsg, Toast.LENGTH_SHORT);
        }
    }
}
