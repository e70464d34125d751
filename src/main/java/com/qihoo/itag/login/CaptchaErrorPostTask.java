/*
 * Reports a failed captcha fetch as "conn error" on the handler's thread; it is posted only after
 * the task has seen a non-null callback.
 */
package com.qihoo.itag.login;

final class CaptchaErrorPostTask implements Runnable{
	final CaptchaRequestTask outer;
	
	CaptchaErrorPostTask(CaptchaRequestTask o){
		this.outer = o;
	}
	@Override
	public final void run() {
		outer.outer.callback.onError("conn error");
	}
}
