/*
 * Receives the result of a PasswordLoginTask: success, or an error code and message.
 */
package com.qihoo.itag.login;

public interface LoginCallback {

	public void onSuccess();

	public void onError(int err, String msg);
}
