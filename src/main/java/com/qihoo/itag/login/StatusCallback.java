/*
 * Callback interface that reports either a version-check flag or an error code and message.
 */
package com.qihoo.itag.login;

public interface StatusCallback {
	void onVersionCheck(boolean need);
	
	void onError(int errCode, String errMsg);
}
