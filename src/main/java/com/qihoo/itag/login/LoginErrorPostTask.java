/*
 * Reports a failed login fetch as code -2, "conn error", on the handler's thread.
 */
package com.qihoo.itag.login;

final class LoginErrorPostTask implements Runnable{
	final LoginRequestTask outer;
	LoginErrorPostTask(LoginRequestTask o){
		this.outer = o;
	}
	
	@Override
	public final void run() {
		outer.outer.callback.onError(-2, "conn error");
	}
}
