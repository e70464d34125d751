/*
 * Changes the signed-in user's nickname using the Q and T tokens and reports success or failure to
 * an IRequestListener on a chosen Looper's thread. request checks network, a non-blank nickname
 * and certificate time, then hands an async POST to AsyncStringPostRequestWrapper. Its dataArrival
 * and exceptionCaught callbacks post messages to LocalHandler, which calls the listener.
 */
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.accounts.core.auth.i.IRequestListener;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterModifyNickname;
import com.qihoo360.accounts.core.auth.p.model.GeneralInfo;
import com.qihoo360.accounts.core.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.core.util.DateCheckUtil;
import com.qihoo360.accounts.core.util.NetCheckUtil;

public class ModifyNickname {
	private static final String TAG = "ACCOUNT.ModifyNickname";

	private static final int MSG_REQUEST_SUCCESS = 0;

	private static final int MSG_REQUEST_FAIL = 1;

	private final Context mContext;

	private final ClientAuthKey mAuthKey;

	final LocalHandler mHandler;

	final IRequestListener mListener;

	public ModifyNickname(Context context, ClientAuthKey authKey, Looper looper, IRequestListener listener) {
		this.mContext = context;
		this.mAuthKey = authKey;

		this.mHandler = new LocalHandler(this, looper);

		// There is no null check here; the listener must be non-null because LocalHandler calls it
		// unguarded.
		this.mListener = listener;
	}

	/**
	 * nickname must be non-null and is sent trimmed, while q and t are passed on unchecked. Early
	 * failures post 10001/20100 for no network, 10002/20015 for a blank nickname and 10002/20012
	 * for certificate time.
	 */
	public final void request(String q, String t, String nickname) {

		final String trimmedNickname = nickname.trim();

		if (!NetCheckUtil.isNetworkAvailable(mContext)) {
			this.mHandler.obtainMessage(MSG_REQUEST_FAIL,
					10001,
					20100)
					.sendToTarget();
		} else if (TextUtils.isEmpty(trimmedNickname)) {
			this.mHandler.obtainMessage(MSG_REQUEST_FAIL,
					10002,
					20015)
					.sendToTarget();
		} else if (!DateCheckUtil.isInCertifacateValidTime()) {
			this.mHandler.obtainMessage(MSG_REQUEST_FAIL,
					10002,
					20012)
					.sendToTarget();
		} else {
			UserCenterModifyNickname request = new UserCenterModifyNickname(

			mContext, mAuthKey, q, t, trimmedNickname);

			AsyncStringPostRequestWrapper reqw = new AsyncStringPostRequestWrapper(

			mContext, request) {

				@Override
				protected void dataArrival(String content) {

					GeneralInfo info = new GeneralInfo();

					// Success needs both a parsed body and errno 0. Otherwise the server errno
					// goes out as arg2 with type 10000, and an empty errmsg is sent as null.
					if (info.from(content) && info.errno == 0) {
						mHandler.obtainMessage(MSG_REQUEST_SUCCESS, info).sendToTarget();
					} else {
						mHandler.obtainMessage(

								MSG_REQUEST_FAIL,

								10000,

								info.errno,

								!TextUtils.isEmpty(info.errmsg) ? info.errmsg
										: null)

								.sendToTarget();
					}
				}

				// Transport errors are reported as type 10001 with the wrapper's exception code
				// and no message.
				@Override
				public void exceptionCaught(int exceptionCode) {
					mHandler.obtainMessage(MSG_REQUEST_FAIL,
							10001,
							exceptionCode, null)
							.sendToTarget();
				}
			};
			reqw.execute();
		}
	}

	class LocalHandler extends Handler {
		final ModifyNickname modifyNickname;
		LocalHandler(ModifyNickname modifyNickname, Looper looper) {
			super(looper);
			this.modifyNickname = modifyNickname;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REQUEST_SUCCESS:
				// The GeneralInfo posted on success is not passed on, so the listener only learns
				// that the change worked.
				this.modifyNickname.mListener
						.onRequestSuccess();
				break;

			case MSG_REQUEST_FAIL:
				String errorMsg = (msg.obj != null && msg.obj instanceof String) ? (String) msg.obj : null;

				this.modifyNickname.mListener.onRequestError(
						msg.arg1, msg.arg2, errorMsg);
				break;
			}

			super.handleMessage(msg);
		}
	}
}
