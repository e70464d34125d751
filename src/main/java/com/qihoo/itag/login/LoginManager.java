/*
 * Handles login outcomes. On success it sends a LoginAppRequest carrying the account's uid, q and
 * t, and LoginResponseListener either saves the account from the reply or clears the session. An
 * expired session clears UserSession, and errors are only logged.
 */
package com.qihoo.itag.login;

import com.qihoo.itag.UserSession;
import com.qihoo.itag.db.table.Account;
import com.qihoo.itag.net.HttpRequestSender;
import com.qihoo.itag.net.api.LoginAppRequest;

import common.log.Logger;

/**
 * 类 LoginManager 登陆回调处理
 */
final class LoginManager implements LoginCallback2 {

	@Override
	public final void onLoginSuccess(Account account) {
		LoginAppRequest request = new LoginAppRequest(account.getUid(),
				new LoginResponseListener(account.getUid(), account.getQ(), account.getT()),
				new LoggingErrorListener());
		request.setQandT(account.getQ(), account.getT());
		HttpRequestSender.getInstance().send(request);
	}

	@Override
	public final void onSessionExpired() {
		Logger.debug("LoginManager", "need captcha");
		UserSession.clearSession();
	}

	@Override
	public final void onError(int err, String msg) {
		Logger.debug("LoginManager", "Login failed in LoginManager " + msg);
	}
}
