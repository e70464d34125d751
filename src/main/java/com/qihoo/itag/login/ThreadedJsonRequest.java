/*
 * Holds account, password, SMS code and autoLogin values and runs JsonRequestTask on a worker
 * thread, one at a time. The callback runs on the handler's thread, or on the worker thread when
 * there is no handler.
 */
package com.qihoo.itag.login;

import android.os.Handler;

public final class ThreadedJsonRequest {
	Handler handler;
	String account;
	String smsCode;
	String password;
	String autoLogin;
	private Thread worker;
	JsonCallback callback;
	
	/**
	 * Note the argument order: the password comes before smsCode here, while the fields are
	 * declared the other way round.
	 */
	public ThreadedJsonRequest(Handler h, String account, String password, String smsCode, String autoLogin){
		this.handler = h;
		this.account = account;
		this.smsCode = smsCode;
		this.password = password;
		this.autoLogin = autoLogin;
	}
	
	public final void cancel(){
		if(worker != null && worker.isAlive()){
			worker.interrupt();
			worker = null;
		}
	}
	
	/**
	 * Cancels any running worker before starting a new one.
	 */
	public final void execute(){
		cancel();
		worker = new Thread(new JsonRequestTask(this));
		worker.start();
	}
	
	public final void setCallback(JsonCallback callback){
		this.callback = callback;
	}
}
