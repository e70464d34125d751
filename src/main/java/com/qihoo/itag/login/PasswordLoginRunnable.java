/*
 * Worker-thread body for PasswordLoginTask: it sends the register request built from the task's
 * fields and hands back the reply. With a handler, the raw reply is posted to
 * PasswordLoginSuccessRunnable, so parsing and callbacks run on the handler's thread. Without one,
 * the reply is parsed and reported here on the worker thread. Build or fetch failures become -1,
 * parse failures become -2, and any other non-zero errno is passed on unchanged.
 */
package com.qihoo.itag.login;

import com.qihoo.itag.db.table.Account;

import org.json.JSONObject;

/**
 * 类 PasswordLoginRunnable
 * 密码登陆请求处理
 */
final class PasswordLoginRunnable implements Runnable {

	// 外部对象
	final PasswordLoginTask task;

	PasswordLoginRunnable(final PasswordLoginTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			final String account = task.account;
			final String password = task.password;
			final String smsCode = task.smsCode;
			final String sc = task.sc;
			final String uc = task.uc;
			//调用接口方法获取返回值
			final String response = HttpRequestClient.fetch(AccountApi.buildWebUrl((AccountApi.register(account, password, smsCode, sc, uc))));
			if (task.handler != null) {
				task.handler.post(new PasswordLoginSuccessRunnable(this,
						response));
			} else {
				if (task.callback != null) {
					//使用Json解析响应数据
					JSONObject json;
					try {
						json = new JSONObject(response);
						final int errno = json.getInt("errno");
						if (errno == 0) {
							try {
								//从user属性中获取登录用户数据
								JSONObject account2 = json.getJSONObject("user");
								final String username = account2.getString("username");
								final String qid = account2.getString("qid");
								final String token = account2.getString("t");
								final String qsecret = account2.getString("q");

								//保存用户信息到对象result
								Account result = new Account();
								result.setUid(account);
								result.setUname(username);
								result.setQid(qid);
								result.setT(token);
								result.setQ(qsecret);
								try {
									result.setNname(account2.getString("nickname"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							task.callback.onSuccess();
						} else {
							String errmsg = "no errmsg";
							try {
								errmsg = json.getString("errmsg");
							} catch (Exception e) {
							}
							task.callback.onError(errno, errmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Bad JSON or a missing errno is reported as -2.
						task.callback.onError(-2, "data error");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// With a null callback, failures are dropped.
			if (task.callback != null) {
				if (task.handler != null) {
					task.handler.post(new PasswordLoginErrorRunnable(this));
				} else {
					task.callback.onError(-1, "conn error");
				}
			}
		}
	}
}
