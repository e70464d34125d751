/*
 * Runs one account-existence check on a worker thread that executes SingleRequestTask for this
 * task, and maps the JSON reply to StatusCallback calls. start cancels any live worker first, so
 * each task tracks at most one thread. Set the listener before the reply arrives, because
 * handleResponse reads it then.
 */
package com.qihoo.itag.login;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 类 AccountExistTask
 * 主要用于账号存在性请求
 */
public final class AccountExistTask {
	String account;
	StatusCallback listener;
	Handler handler;
	private Thread workerThread;

	/**
	 * 解析响应：errno 0 回调 false，1037 回调 true，其余回调错误
	 */
	static void handleResponse(AccountExistTask task, String response) {
		StatusCallback listener = task.listener;
		try {
			if (listener != null) {
				//使用Json解析响应数据
				JSONObject json = new JSONObject(response);
				final int errno = json.getInt("errno");
				if (errno == 0) {
					task.listener.onVersionCheck(false);
				} else if (errno == 1037) {
					task.listener.onVersionCheck(true);
				} else {
					// A reply without errmsg still reports its errno, with this fallback text.
					String errmsg = "no errmsg";
					try {
						errmsg = json.getString("errmsg");
					} catch (Exception ex) {
					}
					task.listener.onError(errno, errmsg);
				}
			}
		} catch (Exception e) {
			// Unparsable JSON or a missing errno ends up here as -2. The listener is non-null
			// here, because the try body can throw only inside the null check.
			e.printStackTrace();
			task.listener.onError(-2, "data error");
		}
	}

	/**
	 * 构造函数，初始化AccountExistTask
	 */
	public AccountExistTask(Handler handler, String account) {
		this.handler = handler;
		this.account = account;
	}

	/**
	 * 方法 cancel
	 */
	public final void cancel() {
		if (workerThread != null && workerThread.isAlive()) {
			workerThread.interrupt();
			workerThread = null;
		}
	}

	/**
	 * 方法 start
	 */
	public final void start() {
		cancel();
		workerThread = new Thread(new SingleRequestTask(this));
		workerThread.start();
	}

	/**
	 * 方法 setListener
	 */
	public final void setListener(StatusCallback listener) {
		this.listener = listener;
	}
}
