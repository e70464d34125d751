/*
 * Receives the outcome of a ThreadedJsonRequest: success, or an error message.
 */
package com.qihoo.itag.login;

public interface JsonCallback {
	void onSuccess();
	void onError(String errMsg);
}
