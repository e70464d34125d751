/*
 * Reports a connection failure as -1 on the handler's thread, and is posted only when the task has
 * a callback.
 */
package com.qihoo.itag.login;

/**
 * 类 PasswordLoginErrorRunnable
 * 密码登陆请求失败
 */
final class PasswordLoginErrorRunnable implements Runnable {

	// 外部对象
	final PasswordLoginRunnable runnable;

	PasswordLoginErrorRunnable(final PasswordLoginRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		runnable.task.callback.onError(-1, "conn error");
	}
}
