/*
 * Worker-thread body for SmsCodeTask: it requests an SMS code for the account and condition. It
 * then either posts the raw reply to SmsCodeSuccessRunnable on the handler or parses the reply
 * here. errno 0 calls onSuccess and other values call onError with errmsg or "no errmsg". Bad JSON
 * gives -2 and request failures give -1.
 */
package com.qihoo.itag.login;

import org.json.JSONObject;

/**
 * 类 SmsCodeRunnable
 * 短信验证码请求处理
 */
final class SmsCodeRunnable implements Runnable {
	// 外部对象
	final SmsCodeTask task;

	SmsCodeRunnable(final SmsCodeTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			final String account = task.account;
			final String type = task.condition;
			//调用接口方法获取返回值
			final String response = HttpRequestClient.fetch(AccountApi.buildWebUrl((AccountApi.sendSmsCode(account,
					type))));
			if (task.handler != null) {
				task.handler.post(new SmsCodeSuccessRunnable(this,
						response));
			} else {
				SmsCodeCallback callback = task.callback;
				try {
					if (callback != null) {
						//使用Json解析响应数据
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
					e.printStackTrace();
					// The callback is non-null here, because parsing happens only inside the null
					// check.
					callback.onError(-2, "data error");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (task.callback != null) {
				if (task.handler != null) {
					task.handler.post(new SmsCodeErrorRunnable(this));
				} else {
					task.callback.onError(-1, "conn error");
				}
			}
		}
	}
}
