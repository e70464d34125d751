/*
 * Registers an account by email and password, optionally with an image captcha, and delivers every
 * outcome on the looper given at construction. register validates its input and posts
 * MSG_REGISTER_FAIL to LocalHandler on failure. Otherwise it sends a UserCenterRegister request
 * whose anonymous wrapper posts success, failure or need-captcha messages. LocalHandler unpacks
 * arg1 as the error type, arg2 as the code and a String obj as the message before calling
 * IRegisterListener.
 */
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.accounts.core.CoreConstant;
import com.qihoo360.accounts.core.auth.i.IRegisterListener;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.core.auth.p.CaptchaInfo;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterRegister;
import com.qihoo360.accounts.core.auth.p.model.RegisterInfo;
import com.qihoo360.accounts.core.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.core.util.DateCheckUtil;
import com.qihoo360.accounts.core.util.NetCheckUtil;

import java.util.Map;

public class EmailRegister {

	private static final String TAG = "ACCOUNT.EmailRegister";
	
	private static final int MSG_REGISTER_SUCCESS = 0;
	private static final int MSG_REGISTER_FAIL = 1;
	private static final int MSG_REGISTER_NEED_CAPTCHA = 11;
	
	private final ClientAuthKey mAuthKey;
    private final Context mContext;
    
    /*package*/ final LocalHandler mHandler;
    /*package*/ final IRegisterListener mListener;
	
	public EmailRegister(Context context, ClientAuthKey authKey, Looper loop, IRegisterListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mHandler = new LocalHandler(loop);
        mListener = listener;
    }
	
    public final void register(String account, String password, String sc, String code) {
        // account is trimmed before any check, so it must not be null.
        String username = account.trim();
        
        // Even failures found before any request go through the handler, so the listener is always
        // called on the handler's looper.
        if (!NetCheckUtil.isNetworkAvailable(mContext)) {
            mHandler.obtainMessage(MSG_REGISTER_FAIL, 
                    10001, 20100).sendToTarget();
            return;
        }
        
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            mHandler.obtainMessage(MSG_REGISTER_FAIL, 
                    10002, 20015).sendToTarget();
            return;
        }
        
        if(!DateCheckUtil.isInCertifacateValidTime()){
            mHandler.obtainMessage(MSG_REGISTER_FAIL, 
                    10002, 20012).sendToTarget();
            return;
        }
        
        CaptchaInfo ckInfo = null;
        // The captcha is attached only when both sc and code are non-empty; otherwise the request
        // goes without one.
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(code)) {
            ckInfo = new CaptchaInfo(sc, code);
        }
        
        UserCenterRegister register = new UserCenterRegister(mContext, mAuthKey, ckInfo);
        register.setEmail(username, password, "");
        AsyncStringPostRequestWrapper registerWrapper = 
                new AsyncStringPostRequestWrapper(mContext,register) {

            @Override
            protected void dataArrival(String response) {
                RegisterInfo info = new RegisterInfo();
                if (!info.from(response) || info.errno != 0) {
                    // username comes from trim and is non-null here, so these tests reduce to the
                    // errno checks.
                    if (username != null && (info.errno == CoreConstant.UC_ERROR_CODE_NEED_CAPTCH 
                            || info.errno == CoreConstant.UC_ERROR_CODE_CAPTCH_ERROR)) {
                        mHandler.obtainMessage(MSG_REGISTER_NEED_CAPTCHA).sendToTarget();
                    } else {
                        int status = username != null ? info.errno : 0;
                        
                        String descr = "";
                        if (username != null && !TextUtils.isEmpty(info.errmsg) ) {
                            descr = info.errmsg;
                        }
                        
                        // descr travels in obj. LocalHandler forwards it only when it is a String,
                        // so an empty message arrives as "".
                        mHandler.obtainMessage(MSG_REGISTER_FAIL, 
                                10000, status, descr).sendToTarget();
                    }
                } else {
                    
                    Map<String, String> ckInfo = this.getCookie();
                    String q = (ckInfo != null && ckInfo.containsKey(CoreConstant.PARAM_Q)) ? ckInfo.get(CoreConstant.PARAM_Q) : ""; 
                    String t = (ckInfo != null && ckInfo.containsKey(CoreConstant.PARAM_T)) ? ckInfo.get(CoreConstant.PARAM_T) : "";
                    
                    // Success needs both the Q and T cookies and a non-empty qid. Missing cookies,
                    // a missing data object or an empty qid all give 10002 with 20002.
                    if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t)) {
                        if (info.data == null || TextUtils.isEmpty(info.data.qid)) {
                            mHandler.obtainMessage(MSG_REGISTER_FAIL, 
                                    10002, 20002, null).sendToTarget();
                            return;
                        }
                        
                        String qid = info.data.qid;
                        UserTokenInfo user = new UserTokenInfo();
                        // u is the trimmed account text, not a value from the response.
                        user.u = username;
                        user.mUsername = info.data.username;
                        user.mLoginEmail = info.data.loginemail;
                        user.qid = qid;
                        user.q = q;
                        user.t = t;
                        mHandler.obtainMessage(MSG_REGISTER_SUCCESS, user).sendToTarget();
                    } else {
                        mHandler.obtainMessage(MSG_REGISTER_FAIL, 
                                10002, 20002, null).sendToTarget();
                    }
                }
            }

            @Override
            public void exceptionCaught(int errCode) {
                // Transport failures use error type 10001 with the wrapper's code.
                mHandler.obtainMessage(MSG_REGISTER_FAIL, 
                        10001, errCode, null).sendToTarget();
            }
            
        };
        
        registerWrapper.execute();
    }
    
    class LocalHandler extends Handler {
    	LocalHandler(Looper looper) {
            super(looper);
        }
    	
    	@Override
        public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case MSG_REGISTER_SUCCESS :
    				mListener.onRegSuccess((UserTokenInfo)msg.obj);
    				break;
    			case MSG_REGISTER_FAIL :
                    // Failures posted before any request carry no obj, so the listener gets null
                    // as their message.
                    String errMsg = ((msg.obj!= null) && (msg.obj instanceof String)) ? (String) msg.obj : null;
                    mListener.onRegError(msg.arg1, msg.arg2, errMsg);
                    break;
    			case MSG_REGISTER_NEED_CAPTCHA :
    				mListener.onRegNeedCaptcha();
    				break;
    			default:
    				break;
    		}
    			
    		super.handleMessage(msg);
        }
    }
}
