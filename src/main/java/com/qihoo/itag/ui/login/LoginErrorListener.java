/*
 * Volley error handler for the LoginAppRequest sent by LoginAccountCallback. The VolleyError is
 * not inspected, so every failure gives the same login_failed toast.
 */
package com.qihoo.itag.ui.login;

import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.util.ToastUtils;

/**
 * 登录出错监听。
 * <p>
 * 如果向平台发送登录请求有错误，则提醒用户登录失败，并结束登录动画。
 */
final class LoginErrorListener implements com.android.volley.Response.ErrorListener {

    LoginErrorListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final com.android.volley.VolleyError volleyError) {
        LoginActivity.dismissLoading(activity);

        ToastUtils.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
    }

    final LoginActivity activity;
}
