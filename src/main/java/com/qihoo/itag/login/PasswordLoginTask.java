/*
 * Holds the inputs for a password login or registration and runs PasswordLoginRunnable on a new
 * thread, which reads these package-private fields. Set the callback and security codes before
 * start. The handler, if any, decides which thread receives the results.
 */
package com.qihoo.itag.login;

import android.os.Handler;

/**
 * 类 PasswordLoginTask
 * 主要用于密码登陆与注册方法
 */
public final class PasswordLoginTask {
	// 账号、密码、短信验证码
	String account;
	String password;
	String smsCode;
	String sc;
	String uc;
	LoginCallback callback;
	Handler handler;
	private Thread workerThread;

	public PasswordLoginTask(Handler handler, String account, String password, String smsCode){
		this.sc = "";
		this.uc = "";
		this.handler = handler;
		this.account = account;
		this.password = password;
		this.smsCode = smsCode;
	}

	/**
	 * A null argument keeps the previous value, which is empty by default.
	 */
	public final void setSecurityCodes(String sc, String uc) {
		if (sc != null) {
			this.sc = sc;
		}
		if (uc != null) {
			this.uc = uc;
		}
	}

	public final void cancel() {
		if (workerThread != null && workerThread.isAlive()) {
			workerThread.interrupt();
			workerThread = null;
		}
	}

	public final void start() {
		cancel();
		workerThread = new Thread(new PasswordLoginRunnable(this));
		workerThread.start();
	}

	public final void setCallback(LoginCallback callback) {
		this.callback = callback;
	}
}
