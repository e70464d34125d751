/*
 * Parses a login reply on the handler's thread after PasswordLoginRunnable posts it, and reports
 * it the same way that class's no-handler branch does. errno 0 calls onSuccess, other errno values
 * call onError with errmsg or "no errmsg", and bad JSON gives -2. Nothing happens when the
 * callback is null.
 */
package com.qihoo.itag.login;

import com.qihoo.itag.db.table.Account;

import org.json.JSONObject;

/**
 * 类 PasswordLoginSuccessRunnable
 * 登陆请求返回成功
 */
final class PasswordLoginSuccessRunnable implements Runnable {

	// 外部对象
	final PasswordLoginRunnable runnable;
	final String response;

	PasswordLoginSuccessRunnable(final PasswordLoginRunnable runnable,
			final String response) {
		this.runnable = runnable;
		this.response = response;
	}

	@Override
	public final void run() {
		//使用Json解析响应数据
		if (runnable.task.callback != null) {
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
						result.setUid(runnable.task.account);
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
					runnable.task.callback.onSuccess();
				} else {
					String errmsg = "no errmsg";
					try {
						errmsg = json.getString("errmsg");
					} catch (Exception e) {
					}
					runnable.task.callback.onError(errno, errmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				runnable.task.callback.onError(-2, "data error");
			}
		}
	}
}
