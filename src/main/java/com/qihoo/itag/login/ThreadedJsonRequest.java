package com.qihoo.itag.login;

import android.os.Handler;

public final class ThreadedJsonRequest {
	Handler handler;
	String apiUrl;
	String userId;
	String secret;
	String sign;
	private Thread worker;
	JsonCallback callback;
	
	public ThreadedJsonRequest(Handler h, String url, String user, String pass, String sign){
		this.handler = h;
		this.apiUrl = url;
		this.userId = pass;
		this.secret = user;
		this.sign = sign;
	}
	
	public final void cancel(){
		if(worker != null && worker.isAlive()){
			worker.interrupt();
			worker = null;
		}
	}
	
	public final void execute(){
		cancel();
		worker = new Thread(new JsonRequestTask(this));
		worker.start();
	}
	
	public final void setCallback(JsonCallback callback){
		this.callback = callback;
	}
}
