/*
 * Starts a captcha fetch on its own worker thread. Results reach the callback through the handler
 * when one is given, or directly on the worker thread when it is not.
 */
package com.qihoo.itag.login;

import android.os.Handler;

public final class CaptchaRequest {
	Handler handler;
	private Thread worker;
	CaptchaCallback callback;
	
	public CaptchaRequest(Handler h){
		this.handler = h;
	}
	
	public final void cancel(){
		if(worker != null && worker.isAlive()){
			worker.interrupt();
			worker = null;
		}
	}
	
	public final void execute(){
		// Interrupts any earlier fetch first, so at most one worker stays referenced per request.
		cancel();
		worker = new Thread(new CaptchaRequestTask(this));
		worker.start();
	}
	
	public final void setCallback(CaptchaCallback callback){
		this.callback = callback;
	}
}
