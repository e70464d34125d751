/*
 * Receives the result of an SmsCodeTask: success, or an error code and message.
 */
package com.qihoo.itag.login;

/**
 * 接口 SmsCodeCallback
 */
public interface SmsCodeCallback {
	public void onSuccess();

	public void onError(int err, String msg);
}
