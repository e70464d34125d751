/*
 * Parses an SMS code reply on the handler's thread and reports it to the task's callback. errno 0
 * means success, and other values are passed on with errmsg or "no errmsg".
 */
package com.qihoo.itag.login;

import org.json.JSONObject;

/**
 * 类 SmsCodeSuccessRunnable
 * 短信验证码请求返回成功
 */
final class SmsCodeSuccessRunnable implements Runnable {
	// 外部对象
	final SmsCodeRunnable runnable;
	final String response;

	SmsCodeSuccessRunnable(final SmsCodeRunnable runnable,
			final String response) {
		this.runnable = runnable;
		this.response = response;
	}

	@Override
	public final void run() {
		//使用Json解析响应数据
		SmsCodeCallback callback = runnable.task.callback;
		try {
			if (callback != null) {
				JSONObject json = new JSONObject(response);
				final int errno = json.getInt("errno");
				if (errno == 0) {
					callback.onSuccess();
				} else {
					String errmsg = "no errmsg";
					try {
						errmsg = json.getString("errmsg");
					} catch (Exception e) {
					}
					callback.onError(errno, errmsg);
				}
			}
		} catch (Exception e) {
			// Reached only after the null check, for bad JSON or a missing errno, and reported as
			// -2.
			e.printStackTrace();
			callback.onError(-2, "data error");
		}
	}
}
