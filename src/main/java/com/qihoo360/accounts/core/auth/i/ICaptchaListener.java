/*
 * Receives the outcome of a captcha fetch: either the image with its id, or an error code.
 */
package com.qihoo360.accounts.core.auth.i;

import com.qihoo360.accounts.core.auth.model.CaptchaData;

/**
 * Outcome of Captcha.getCaptcha.
 */
public interface ICaptchaListener {
    public void onCaptchaSuccess(CaptchaData data);

    public void onCaptchaError(int errCode);
}
