/*
 * Result handler for the SMS verification-code request. On success it opens FindPasswordActivity
 * for result, with the phone as the telNum extra and request code 102. On error it shows the
 * server message, or a default toast when the message is empty. For errcode 1401 it then also
 * opens FindPasswordActivity the same way.
 */
package com.qihoo.itag.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.login.SmsCodeCallback;
import com.qihoo.itag.util.ToastUtils;

final class VerifyCodeCallback implements SmsCodeCallback {
    
    final ForgetPasswordActivity activity;
    final String phone;
    
    VerifyCodeCallback(ForgetPasswordActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override 
    public void onSuccess() { 
        Intent intent = new Intent(activity.context, FindPasswordActivity.class);
        intent.putExtra("telNum", phone);
        activity.startActivityForResult(intent, 102);
    }

    @Override 
    public void onError(int errcode, String errmsg) {
        // TextUtils.isEmpty is true for both a null and a zero-length message.
        if (TextUtils.isEmpty(errmsg)) {
            ToastUtils.showToast(R.string.verify_get_failed, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(errmsg, Toast.LENGTH_SHORT);
        }
        
        if(errcode == 1401){
            Intent intent = new Intent(activity.context, FindPasswordActivity.class);
            intent.putExtra("telNum", phone);
            activity.startActivityForResult(intent, 102);
        }
    }
}
