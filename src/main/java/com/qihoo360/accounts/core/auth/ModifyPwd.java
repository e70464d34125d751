/*
 * Changes an account password and reports to an IModifyPwdListener on a chosen Looper's thread,
 * handing over the new Q and T cookies on success. request checks network, a non-blank user, both
 * passwords and certificate time, then sends an async POST whose callbacks post messages to
 * LocalHandler. On success the message carries the response cookie map, and LocalHandler pulls Q
 * and T from it before calling the listener.
 */
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.accounts.core.auth.i.IModifyPwdListener;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterModifyPwd;
import com.qihoo360.accounts.core.auth.p.model.GeneralInfo;
import com.qihoo360.accounts.core.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.core.util.DateCheckUtil;
import com.qihoo360.accounts.core.util.NetCheckUtil;

import java.util.Map;

public class ModifyPwd {

	private static final String TAG = "ACCOUNT.ModifyPwd";

	private static final int MSG_REQUEST_SUCCESS = 0;

	private static final int MSG_REQUEST_FAIL = 1;

	private final Context mContext;

	private final ClientAuthKey mAuthKey;

	final LocalHandler mHandler;

	final IModifyPwdListener mListener;

	public ModifyPwd(Context context, ClientAuthKey authKey, Looper looper, IModifyPwdListener listener) {
		this.mContext = context;
		this.mAuthKey = authKey;

		this.mHandler = new LocalHandler(this, looper);

		// The listener is not checked and must be non-null, since LocalHandler calls it unguarded.
		this.mListener = listener;
	}

	/**
	 * u must be non-null and is sent trimmed. The passwords are sent as given, so an all-space
	 * password passes the emptiness check.
	 */
	public final void request(String u, String oldPwd, String newPwd) {
		final String trimmedUser = u.trim();

		if (!NetCheckUtil.isNetworkAvailable(mContext)) {
			this.mHandler.obtainMessage(MSG_REQUEST_FAIL, 10001, 20100).sendToTarget();
		} else if (TextUtils.isEmpty(trimmedUser) || TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
			this.mHandler.obtainMessage(MSG_REQUEST_FAIL, 10002, 20015).sendToTarget();
		} else if (!DateCheckUtil.isInCertifacateValidTime()) {
			this.mHandler.obtainMessage(MSG_REQUEST_FAIL, 10002, 20012).sendToTarget();
		} else {
			UserCenterModifyPwd request = new UserCenterModifyPwd(mContext, mAuthKey, trimmedUser, oldPwd, newPwd);

			AsyncStringPostRequestWrapper reqw = new AsyncStringPostRequestWrapper(mContext, request) {

				@Override
				protected void dataArrival(String content) {

					GeneralInfo info = new GeneralInfo();

					if (info.from(content) && info.errno == 0) {
						// The cookie map is posted as is, possibly null; the Q and T lookup
						// happens later on the Looper thread.
						Map cookies = getCookie();
						mHandler.obtainMessage(MSG_REQUEST_SUCCESS, cookies).sendToTarget();
					} else {
						mHandler.obtainMessage(MSG_REQUEST_FAIL, 10000, info.errno,
								!TextUtils.isEmpty(info.errmsg) ? info.errmsg : null).sendToTarget();
					}
				}

				@Override
				public void exceptionCaught(int exceptionCode) {
					mHandler.obtainMessage(MSG_REQUEST_FAIL, 10001, exceptionCode, null)
							.sendToTarget();
				}
			};
			reqw.execute();
		}
	}

	class LocalHandler extends Handler {

		final ModifyPwd modifyPwd;

		LocalHandler(ModifyPwd modifyPwd, Looper looper) {
			super(looper);
			this.modifyPwd = modifyPwd;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REQUEST_SUCCESS:
				Map cookie = (Map) msg.obj;
				// Q or T is null when the map is null or lacks that key, so onModifyPwdSuccess can
				// receive null tokens.
				String q = cookie != null && cookie.containsKey("Q") ? (String) cookie.get("Q") : null;
				String t = cookie != null && cookie.containsKey("T") ? (String) cookie.get("T") : null;

				this.modifyPwd.mListener.onModifyPwdSuccess(q, t);
				break;

			case MSG_REQUEST_FAIL:
				// errorMsg is null unless obj is a String, which covers early failures that are
				// posted without an obj.
				String errorMsg = (msg.obj != null && msg.obj instanceof String) ? (String) msg.obj : null;

				this.modifyPwd.mListener.onModifyPwdError(msg.arg1, msg.arg2, errorMsg);
				break;
			}

			super.handleMessage(msg);
		}
	}
}
