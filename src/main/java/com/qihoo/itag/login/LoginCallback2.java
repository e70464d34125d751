/*
 * Receives login outcomes: an expired session, a built Account, or an error code and message.
 */
package com.qihoo.itag.login;

import com.qihoo.itag.db.table.Account;

public interface LoginCallback2
{
	void onSessionExpired();
    void onLoginSuccess(Account account);
    void onError(int errCode, String errMsg);
}
