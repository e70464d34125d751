/*
 * Receives the outcome of a captcha fetch: either a result or an error message.
 */
package com.qihoo.itag.login;

public interface CaptchaCallback {
	void onCaptcha(CaptchaResult captcha);
	void onError(String errMsg);
}
