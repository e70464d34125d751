/*
 * Signs a user in against the account service and reports the outcome to an ILoginListener on the
 * thread of a caller-chosen Looper. The public login call checks network, input, captcha pairing
 * and certificate time on the caller's thread. It then runs doLogin on a new thread, which posts
 * the request synchronously, parses the reply and picks the Q/T token pair. Every outcome, early
 * rejections included, is posted as a Message to LocalHandler, which maps its what code to one
 * listener callback, so the listener is only called on the Looper's thread.
 */
package com.qihoo360.accounts.core.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.accounts.core.auth.i.ILoginListener;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.core.auth.p.CaptchaInfo;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterLogin;
import com.qihoo360.accounts.core.auth.p.model.LoginInfo;
import com.qihoo360.accounts.core.http.HttpRequestException;
import com.qihoo360.accounts.core.http.p.SyncStringPostRequestWrapper;
import com.qihoo360.accounts.core.util.DateCheckUtil;
import com.qihoo360.accounts.core.util.NetCheckUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.net.ssl.SSLException;

public class Login {

	private static final String TAG = "ACCOUNT.Login";

	/**
	 * Message what codes; LocalHandler switches on these, so a new outcome needs both a constant
	 * and a case there.
	 */
	private static final int MSG_LOGIN_SUCCESS = 0;

	private static final int MSG_LOGIN_FAIL = 1;

	private static final int MSG_LOGIN_NEED_CAPTCHA = 11;

	private static final int MSG_LOGIN_WRONG_CAPTCHA = 12;

	private final Context mContext;

	private final ClientAuthKey mAuthKey;

	final LocalHandler mHandler;

	final ILoginListener mListener;

	/**
	 * The handler is built before the listener check, but a null listener makes the constructor
	 * throw NullPointerException, so any constructed instance has a listener to call.
	 */
	public Login(Context context, ClientAuthKey authKey, Looper looper, ILoginListener listener) {
		this.mContext = context;
		this.mAuthKey = authKey;

		this.mHandler = new LocalHandler(this, looper);

		this.mListener = listener;

		if (this.mListener == null) {
			throw new NullPointerException("listener is Null!");
		}
	}

	public final void login(String u, String password, String captchaID, String captchaCode) {
		login(u, password, captchaID, captchaCode, false);
	}

	/**
	 * u must be non-null, since it is trimmed before any check; password is not trimmed. Checks
	 * run in order, and the first failure posts MSG_LOGIN_FAIL with arg1 as error type and arg2 as
	 * code: no network gives 10001/20100, and an all-space user gives 10002/20015.
	 */
	public final void login(final String u,
							final String password,
							final String captchaID,
							final String captchaCode,
							final boolean needCaptcha) {
		final String trimmedUser = u.trim();
		if (!NetCheckUtil.isNetworkAvailable(mContext)) {
			this.mHandler.obtainMessage(MSG_LOGIN_FAIL, 10001, 20100).sendToTarget();
		} else if (TextUtils.isEmpty(trimmedUser) || TextUtils.isEmpty(password)) {
			this.mHandler.obtainMessage(MSG_LOGIN_FAIL, 10002, 20015).sendToTarget();
		} else if (!((captchaID != null && !"".equals(captchaID)) || (captchaCode == null || captchaCode.equals("")))) {
			// a captcha code was given without its captcha id
			this.mHandler.obtainMessage(MSG_LOGIN_FAIL, 10002, 20016).sendToTarget();
		} else if (!DateCheckUtil.isInCertifacateValidTime()) {
			if (this.mListener != null) {
				this.mHandler.obtainMessage(MSG_LOGIN_FAIL, 10002, 20012).sendToTarget();
			}
		} else {
			// Each call starts its own thread with no cancellation, so overlapping calls each post
			// a result.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Any Throwable from doLogin, runtime errors included, becomes MSG_LOGIN_FAIL,
					// so a thrown error still reaches the listener instead of ending the thread
					// silently.
					try {
						doLogin(trimmedUser, password, captchaID, captchaCode, needCaptcha);
					} catch (Throwable e) {
						if (e instanceof HttpRequestException) {
							HttpRequestException httpE = (HttpRequestException) e;
							int errorCode = httpE.getErrorCode();
							Throwable t = httpE.getCause();
							// An SSL cause is reported with code 20017 in place of the exception's
							// own error code, carrying the SSL message; any non-HTTP Throwable
							// becomes 10001/20106.
							if (t instanceof SSLException) {
								String msg = t.getMessage();
								mHandler.obtainMessage(MSG_LOGIN_FAIL, 10001, 20017, msg).sendToTarget();
							} else {
								String msg = t != null ? t.getMessage() : null;
								mHandler.obtainMessage(MSG_LOGIN_FAIL, 10001, errorCode,
										msg).sendToTarget();
							}
						} else {
							String msg = e.getMessage();
							mHandler.obtainMessage(MSG_LOGIN_FAIL, 10001, 20106, msg).sendToTarget();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Runs on the worker thread and blocks on the network call, posting exactly one message on
	 * each normal return. Empty or unparsable replies and replies without a user give 10002/20001,
	 * errno 5010 and 5011 become the captcha messages, and any other nonzero errno is passed
	 * through as 10000/errno with the server errmsg.
	 */
	final void doLogin(String u, String password, String captchaID, String captchaCode, boolean isNeedCaptcha)
			throws HttpRequestException, UnsupportedEncodingException {

		// A captcha is attached only when both id and code are non-empty, so an id sent without a
		// code is dropped.
		CaptchaInfo captchaInfo = null;
		if (!TextUtils.isEmpty(captchaID) && !TextUtils.isEmpty(captchaCode)) {
			captchaInfo = new CaptchaInfo(captchaID, captchaCode);
		}

		UserCenterLogin request = new UserCenterLogin(mContext, mAuthKey, captchaInfo, u, password, isNeedCaptcha);

		SyncStringPostRequestWrapper reqw = new SyncStringPostRequestWrapper(mContext, request);

		String content = reqw.requestString();
		if (TextUtils.isEmpty(content)) {
			mHandler.obtainMessage(MSG_LOGIN_FAIL, 10002, 20001, null).sendToTarget();
		} else {
			LoginInfo loginInfo = new LoginInfo();

			if (!loginInfo.from(content)) {
				mHandler.obtainMessage(MSG_LOGIN_FAIL, 10002, 20001, null).sendToTarget();
			} else if (loginInfo.errno == 5010) {
				mHandler.obtainMessage(MSG_LOGIN_NEED_CAPTCHA).sendToTarget();
			} else if (loginInfo.errno == 5011) {
				mHandler.obtainMessage(MSG_LOGIN_WRONG_CAPTCHA).sendToTarget();
			} else if (loginInfo.errno != 0) {
				mHandler.obtainMessage(MSG_LOGIN_FAIL, 10000, loginInfo.errno,
						loginInfo.errmsg).sendToTarget();
			} else if (loginInfo.user == null) {
				mHandler.obtainMessage(MSG_LOGIN_FAIL, 10002, 20001, null).sendToTarget();
			} else {
				Map cookies = reqw.getCookie();

				// A null cookie map fails with 10002/20002 even when the body already holds
				// tokens.
				if (cookies == null) {
					mHandler.obtainMessage(MSG_LOGIN_FAIL, 10002, 20002, null).sendToTarget();
				} else {
					String cookieQ = cookies != null && cookies.containsKey("Q") ? (String) cookies.get("Q") : "";
					String cookieT = cookies != null && cookies.containsKey("T") ? (String) cookies.get("T") : "";
					// Q and T are used only as a pair. If either cookie is empty, both fall back
					// to the body's user tokens, and the pair found is what handleLoginResult reports.
					if (TextUtils.isEmpty(cookieQ) || TextUtils.isEmpty(cookieT)) {
						// Example: cookies with Q "a" and no T give cookieT "", so both tokens
						// come from loginInfo.user; if that user's t is also empty, the login
						// fails with 20002.
						cookieQ = loginInfo.user.q;
						cookieT = loginInfo.user.t;

						if (TextUtils.isEmpty(cookieQ) || TextUtils.isEmpty(cookieT)) {
							mHandler.obtainMessage(MSG_LOGIN_FAIL, 10002, 20002, null).sendToTarget();

							return;
						}
					}

					// Writing the chosen pair back into loginInfo.user is how handleLoginResult
					// receives it.
					loginInfo.user.q = cookieQ;
					loginInfo.user.t = cookieT;
					handleLoginResult(u, loginInfo);
				}
			}
		}
	}

	/**
	 * The u field gets the trimmed name the user typed, while the server's username goes to
	 * mUsername.
	 */
	private final void handleLoginResult(String username, LoginInfo info) {
		UserTokenInfo tokenInfo = new UserTokenInfo();
		tokenInfo.u = username;

		tokenInfo.qid = info.user.qid;
		tokenInfo.mUsername = info.user.username;
		tokenInfo.mLoginEmail = info.user.loginemail;
		tokenInfo.q = info.user.q;
		tokenInfo.t = info.user.t;

		this.mHandler.obtainMessage(MSG_LOGIN_SUCCESS, tokenInfo).sendToTarget();
	}

	/**
	 * Runs on the Looper passed to the constructor. A failure's arg1, arg2 and obj become the
	 * listener's error type, code and message, and unknown what values reach no callback.
	 */
	@SuppressLint("HandlerLeak")
	class LocalHandler extends Handler {

		final Login login;

		LocalHandler(Login login, Looper looper) {
			super(looper);
			this.login = login;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_SUCCESS:
				this.login.mListener.onLoginSuccess((UserTokenInfo) msg.obj);
				break;
			case MSG_LOGIN_FAIL:
				this.login.mListener.onLoginError(msg.arg1, msg.arg2, (String) msg.obj);
				break;
			case MSG_LOGIN_NEED_CAPTCHA:
				this.login.mListener.onRegNeedCaptcha();
				break;
			case MSG_LOGIN_WRONG_CAPTCHA:
				this.login.mListener.onRegWrongCaptcha();
				break;
			}

			super.handleMessage(msg);
		}
	}
}
