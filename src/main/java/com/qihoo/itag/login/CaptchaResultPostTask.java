/*
 * Delivers a fetched captcha to the request's callback on the handler's thread. It reads the
 * callback when it runs, so the callback current at that moment is used; if it is null, nothing is
 * delivered.
 */
package com.qihoo.itag.login;

final class CaptchaResultPostTask implements Runnable{
	final CaptchaRequestTask outer;
	final CaptchaResult captcha;
	
	CaptchaResultPostTask(CaptchaRequestTask o, CaptchaResult c){
		this.outer = o;
		this.captcha = c;
	}
	@Override
	public final void run() {
		if(outer.outer.callback != null){
			outer.outer.callback.onCaptcha(captcha);
		}
	}
}
