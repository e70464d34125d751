package com.qihoo360.accounts.core.auth.i;

import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

/**
 * Outcome of a registration.
 */
public interface IRegisterListener {
    public void onRegSuccess(UserTokenInfo info);

    public void onRegError(int errType, int errCode, String errMsg);

    /** errno 5010 or 5011: register again with a captcha */
    public void onRegNeedCaptcha();
}
