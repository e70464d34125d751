/*
 * Holds login parameters and runs one login at a time on a worker thread through LoginRequestTask.
 * The handler, when set, is where the callback runs; otherwise the callback runs on the worker
 * thread.
 */
package com.qihoo.itag.login;

import android.os.Handler;

public final class LoginRequest {
	String uid;
	String passwordMd5;
	String token;
	/**
	 * Mobile and captcha default to empty strings so that the URL builder never receives null from
	 * unset extras.
	 */
	String mobile = "";
	String captcha = "";
	/**
	 * Stays "0" unless setLoginExtras replaces it.
	 */
	String loginType = "0";
	Handler handler;
	private Thread worker;
	LoginCallback2 callback;
	
	public LoginRequest(Handler h, String uid, String pass){
		this.handler = h;
		this.uid = uid;
		this.passwordMd5 = pass;
	}
	
	public final void setToken(String token){
		this.token = token;
	}
	
	public final void setLoginExtras(String mobile, String captcha, String model){
		if(mobile != null){
			this.mobile = mobile;
		}
		if(captcha != null){
			this.captcha = captcha;
		}
		// Unlike the two fields above, the type is assigned even when it is null.
		this.loginType = model;
	}
	
	/**
	 * Only a live worker is interrupted and dropped; a finished worker's reference is kept until
	 * the next execute().
	 */
	public final void cancel(){
		if(worker != null && worker.isAlive()){
			worker.interrupt();
			worker = null;
		}
	}
	
	public final void execute(){
		cancel();
		worker = new Thread(new LoginRequestTask(this));
		worker.start();
	}
	
	public final void setCallback(LoginCallback2 callback){
		this.callback = callback;
	}
}
