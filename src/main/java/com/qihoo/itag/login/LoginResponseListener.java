/*
 * Volley listener for the LoginAppRequest reply. It casts the response to String and parses it
 * with the uid, q and t captured at construction. It saves the account when parsing succeeds and
 * clears the whole session when parsing yields null.
 */
package com.qihoo.itag.login;

import com.qihoo.itag.UserSession;
import com.qihoo.itag.db.table.Account;

/**
 * 类 LoginResponseListener
 * 登陆请求处理
 */
final class LoginResponseListener implements com.android.volley.Response.Listener {

	private String uid;
	private String qSecret;
	private String tSecret;

	@Override
	public final void onResponse(Object response) {
		String res = (String) response;
		Account account = LoginHelper.parseAccount(res, uid, qSecret, tSecret);
		
		if (account != null) {//保存当前用户
			LoginHelper.saveAccount(account);
		}else{
			UserSession.clearSession();
		}
	}

	public LoginResponseListener(String uid, String qSecret, String tSecret) {
		this.uid = uid;
		this.qSecret = qSecret;
		this.tSecret = tSecret;
	}
}
