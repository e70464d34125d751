/*
 * Holds the account and condition for one SMS code request and runs SmsCodeRunnable on a new
 * thread. start interrupts any live previous worker. Set the callback before start.
 */
package com.qihoo.itag.login;

import android.os.Handler;

/**
 * 类 SmsCodeTask
 * 主要用于短信验证码请求
 */
public final class SmsCodeTask {
	String account;
	String condition;
	SmsCodeCallback callback;
	Handler handler;
	private Thread workerThread;

	public SmsCodeTask(Handler handler, String account, String condition) {
		this.handler = handler;
		this.account = account;
		this.condition = condition;
	}

	public final void cancel() {
		if (workerThread != null && workerThread.isAlive()) {
			workerThread.interrupt();
			workerThread = null;
		}
	}

	public final void start() {
		cancel();
		workerThread = new Thread(new SmsCodeRunnable(this));
		workerThread.start();
	}

	public final void setCallback(SmsCodeCallback callback) {
		this.callback = callback;
	}

}
