/*
 * Reports a connection failure as -1 on the handler's thread, and is posted only when a callback
 * is set.
 */
package com.qihoo.itag.login;

/**
 * 类 SmsCodeErrorRunnable
 * 短信验证码请求失败
 */
final class SmsCodeErrorRunnable implements Runnable {
	// 外部对象
	final SmsCodeRunnable runnable;

	SmsCodeErrorRunnable(final SmsCodeRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		runnable.task.callback.onError(-1, "conn error");
	}
}
