/*
 * Fetches a captcha image together with its sc response header and delivers the outcome on the
 * looper given at construction. getCaptcha sends a UserCenterCaptcha request. Its anonymous
 * wrapper turns the byte body and header into CaptchaData and posts a message to LocalHandler.
 * LocalHandler then calls ICaptchaListener on that looper's thread, whichever thread ran the
 * request.
 */
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.accounts.core.auth.i.ICaptchaListener;
import com.qihoo360.accounts.core.auth.model.CaptchaData;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterCaptcha;
import com.qihoo360.accounts.core.http.p.AsyncBytesPostRequestWrapper;

import java.util.ArrayList;

public class Captcha {
	
	private static final String TAG = "ACCOUNT.Captcha";
	
	private static final int MSG_CAPTCHA_SUCCESS = 0;
	private static final int MSG_CAPTCHA_FAIL = 1;
	
	private final ClientAuthKey mAuthKey;
	private final Context mContext;
	
	/*package*/ final LocalHandler mHandler;
    /*package*/ final ICaptchaListener mListener;
    
    public Captcha(Context context, ClientAuthKey authKey, Looper loop, ICaptchaListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mHandler = new LocalHandler(loop);
        mListener = listener;
    }
    
    public final void getCaptcha( ) {
		UserCenterCaptcha mCaptcha = new UserCenterCaptcha(mContext, mAuthKey);
		ArrayList<String> headers = new ArrayList<String>();
		// Lists sc as a response header to collect; dataArrival reads it back from
		// getResponseHeaders.
		headers.add("sc");
		new AsyncBytesPostRequestWrapper( mContext, null, mCaptcha, headers ) {
			@Override
			protected void dataArrival(byte[] data) {
				CaptchaData captchaData = new CaptchaData();
				captchaData.bytes = data;
				captchaData.sc = (String) this.getResponseHeaders().get("sc");
				mHandler.obtainMessage(MSG_CAPTCHA_SUCCESS, captchaData).sendToTarget();
			}

			@Override
			public void exceptionCaught(int errCode) {
				// arg1 carries error type 10000, but LocalHandler passes only arg2, the wrapper's
				// code, to onCaptchaError.
				mHandler.obtainMessage(MSG_CAPTCHA_FAIL, 10000, errCode).sendToTarget();
			}
		}.execute();
	}

    class LocalHandler extends Handler {
    	LocalHandler(Looper looper) {
            super(looper);
        }
    	
    	@Override
        public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case MSG_CAPTCHA_SUCCESS :
    				mListener.onCaptchaSuccess((CaptchaData)msg.obj);
    				break;
    			case MSG_CAPTCHA_FAIL :
    				mListener.onCaptchaError(msg.arg2);
    				break;
    			default:
    				break;
    		}
    			
    		super.handleMessage(msg);
        }
    }
}
