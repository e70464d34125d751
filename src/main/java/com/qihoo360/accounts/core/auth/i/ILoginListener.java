package com.qihoo360.accounts.core.auth.i;

import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

/**
 * Outcome of Login.login, on the looper given to Login.
 */
public interface ILoginListener {
    public void onLoginSuccess(UserTokenInfo info);

    /**
     * @param errType 10000 server errno, 10001 transport, 10002 local check
     */
    public void onLoginError(int errType, int errCode, String errMsg);

    /** errno 5010: log in again with a captcha */
    public void onRegNeedCaptcha();

    /** errno 5011: the captcha text was wrong */
    public void onRegWrongCaptcha();
}
