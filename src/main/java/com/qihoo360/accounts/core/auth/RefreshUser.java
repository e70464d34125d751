/*
 * Fetches the current profile of a signed-in user with Q and T tokens and reports it to an
 * IRefreshListener on a chosen Looper's thread. refresh checks network, a non-blank user and
 * certificate time, then sends an async POST. dataArrival parses a RegisterInfo, picks the token
 * pair to keep and builds a UserTokenInfo. Results go through LocalHandler as success,
 * invalid-token or failure messages, each mapped to one listener call.
 */
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.accounts.core.auth.i.IRefreshListener;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterUpdate;
import com.qihoo360.accounts.core.auth.p.model.RegisterInfo;
import com.qihoo360.accounts.core.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.core.util.DateCheckUtil;
import com.qihoo360.accounts.core.util.NetCheckUtil;

import java.util.Map;
import java.util.Set;

public class RefreshUser {

	private static final String TAG = "ACCOUNT.RefreshUser";

	private static final int MSG_REFRESH_SUCCESS = 0;

	private static final int MSG_REFRESH_FAIL = 1;

	/**
	 * A separate what code, so a server errno of 1042 reaches onInvalidQT rather than
	 * onRefreshError.
	 */
	private static final int MSG_REFRESH_INVALID_QT = 2;

	private final Context mContext;

	private final ClientAuthKey mAuthKey;

	final LocalHandler mHandler;

	final IRefreshListener mListener;

	public RefreshUser(Context context, ClientAuthKey authKey, Looper looper, IRefreshListener listener) {
		this.mContext = context;
		this.mAuthKey = authKey;

		this.mHandler = new LocalHandler(this, looper);

		this.mListener = listener;
	}

	/**
	 * u must be non-null; it is used only for the blank check and the result's u field. q, t,
	 * fields and extra go into UserCenterUpdate unchecked.
	 */
	public final void refresh(final String u, final String q, final String t, final Set fields, final String extra) {
		final String trimmedUser = u.trim();

		if (!NetCheckUtil.isNetworkAvailable(mContext)) {
			this.mHandler.obtainMessage(MSG_REFRESH_FAIL, 10001, 20100).sendToTarget();
		} else if (TextUtils.isEmpty(trimmedUser)) {
			this.mHandler.obtainMessage(MSG_REFRESH_FAIL, 10002, 20015).sendToTarget();
		} else if (!DateCheckUtil.isInCertifacateValidTime()) {
			if (this.mListener != null) {
				this.mHandler.obtainMessage(MSG_REFRESH_FAIL, 10002, 20012).sendToTarget();
			}
		} else {
			UserCenterUpdate request = new UserCenterUpdate(mContext, mAuthKey, q, t, fields, extra);

			AsyncStringPostRequestWrapper reqw = new AsyncStringPostRequestWrapper(mContext, request) {

				@Override
				protected void dataArrival(String content) {
					RegisterInfo info = new RegisterInfo();
					if (info.from(content) && info.errno == 0) {
						Map cookies = getCookie();

						// A pair is taken only when both halves are non-empty, so Q and T never
						// come from different sources. Example: a Q cookie "a" with no T cookie
						// and an empty info.data.t keeps the pair passed in.
						String cookieQ = cookies != null && cookies.containsKey("Q") ? (String) cookies.get("Q") : "";
						String cookieT = cookies != null && cookies.containsKey("T") ? (String) cookies.get("T") : "";
						String newQ;
						String newT;
						// fall back to the tokens in the response, then to the ones passed in
						if (TextUtils.isEmpty(cookieQ) || TextUtils.isEmpty(cookieT)) {
							cookieQ = info.data != null ? info.data.q : null;
							cookieT = info.data != null ? info.data.t : null;

							if (TextUtils.isEmpty(cookieQ) || TextUtils.isEmpty(cookieT)) {
								newQ = q;
								newT = t;
							} else {
								newQ = cookieQ;
								newT = cookieT;
							}
						} else {
							newQ = cookieQ;
							newT = cookieT;
						}

						// The token choice above has already run, but a result without data or qid
						// is still rejected as 10002/20002, whatever tokens were found.
						if (info.data == null || TextUtils.isEmpty(info.data.qid)) {
							mHandler.obtainMessage(MSG_REFRESH_FAIL, 10002, 20002, null).sendToTarget();

						} else {
							// u is the trimmed name passed in, not a server value. The avatar flag
							// is true when headFlag is nonzero, and phone zone and number stay
							// null when secmobile is missing.
							UserTokenInfo tokenInfo = new UserTokenInfo();

							tokenInfo.mUsername = info.data.username;
							tokenInfo.mLoginEmail = info.data.loginemail;
							tokenInfo.u = trimmedUser;
							tokenInfo.qid = info.data.qid;
							tokenInfo.q = newQ;
							tokenInfo.t = newT;
							tokenInfo.mUsername = info.data.username;
							tokenInfo.mNickname = info.data.nickname;
							tokenInfo.mLoginEmail = info.data.loginemail;
							tokenInfo.mAvatorFlag = info.data.headFlag != 0;
							tokenInfo.mAvatorUrl = info.data.headPic;
							tokenInfo.mSecPhoneZone = info.data.secmobile != null ? info.data.secmobile.zone : null;
							tokenInfo.mSecPhoneNumber = info.data.secmobile != null ? info.data.secmobile.number : null;
							tokenInfo.mSecEmail = info.data.secemail;

							mHandler.obtainMessage(MSG_REFRESH_SUCCESS, tokenInfo).sendToTarget();
						}
					} else {
						// errno 1042 takes the invalid-token path with the server message. Any
						// other nonzero errno, or a body that failed to parse, becomes
						// 10000/errno.
						if (info.errno == 1042) {
							mHandler.obtainMessage(MSG_REFRESH_INVALID_QT,
									!TextUtils.isEmpty(info.errmsg) ? info.errmsg : null).sendToTarget();
						} else {
							mHandler.obtainMessage(MSG_REFRESH_FAIL, 10000, info.errno,
									!TextUtils.isEmpty(info.errmsg) ? info.errmsg : null).sendToTarget();
						}
					}
				}

				@Override
				public void exceptionCaught(int exceptionCode) {
					mHandler.obtainMessage(MSG_REFRESH_FAIL, 10001, exceptionCode, null)
							.sendToTarget();
				}
			};
			reqw.execute();
		}
	}

	class LocalHandler extends Handler {

		final RefreshUser refreshUser;

		LocalHandler(RefreshUser refreshUser, Looper looper) {
			super(looper);
			this.refreshUser = refreshUser;
		}

		/**
		 * MSG_REFRESH_INVALID_QT is only posted with a String or null, which the unchecked cast in
		 * that case relies on.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_SUCCESS:
				this.refreshUser.mListener.onRefreshSuccess((UserTokenInfo) msg.obj);
				break;

			case MSG_REFRESH_INVALID_QT:
				this.refreshUser.mListener.onInvalidQT((String) msg.obj);
				break;

			case MSG_REFRESH_FAIL:
				String errorMsg = (msg.obj != null && msg.obj instanceof String) ? (String) msg.obj : null;

				this.refreshUser.mListener.onRefreshError(msg.arg1, msg.arg2, errorMsg);
				break;
			}

			super.handleMessage(msg);
		}
	}
}
