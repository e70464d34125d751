/*
 * Registers an account by mobile number and password, using a code the server sends by SMS.
 * register(phone, pwd) validates input and asks the server to send the SMS. On success,
 * RequestSmsWrapper notifies the listener and, unless only the SMS was wanted, registers a
 * receiver with a 30 s timeout. A 6-digit code found in an incoming SMS, or a manual
 * register(code) call, submits the registration through RegisterWrapper, which builds
 * UserTokenInfo from the response and the Q and T cookies. The receiver and the pending timeout
 * are shared state that destroy must release.
 */
package com.qihoo360.accounts.core.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.qihoo360.accounts.core.CoreConstant;
import com.qihoo360.accounts.core.auth.i.IDownSmsRegListener;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterDownSms;
import com.qihoo360.accounts.core.auth.p.UserCenterRegister;
import com.qihoo360.accounts.core.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.core.auth.p.model.RegisterInfo;
import com.qihoo360.accounts.core.http.IHttpPostHelper;
import com.qihoo360.accounts.core.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.core.util.DateCheckUtil;
import com.qihoo360.accounts.core.util.NetCheckUtil;
import com.qihoo360.accounts.utils.QihooTextUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 *   download sms register
 * </p>
 *
 */
public class DownSmsRegister extends BaseSmsRegister{

    private static final String TAG = "ACCOUNT.DownSmsRegister";
    
    private static final boolean CONFIG_ABORT_BROADCASE = false;
    
    /**
     * Milliseconds the receiver waits for the code SMS before mCheckTimeOutRunnable gives up.
     */
    private static final int LISTENING_TIME_OUT = 30 * 1000; //30s
    
    private static final int CONDITION_TYPE_REG_AND_BIND = 2;
    
    /**
     * May be null; every callback site in this class checks it before calling.
     */
    IDownSmsRegListener mListener;
    
    SMSBroadcastReceiver mSMSBroadcastReceiver = null;
    
    /**
     * Set by the three-argument register. When true, startListenSMS returns at once, so no
     * receiver or timeout is set up.
     */
    boolean mRequestSmsOnly = false;
    
    /**
     * Only SMS parts whose originating address equals this string are read for the code.
     */
    private static final String SMS_SENDER = "1069013360";
    
    /**
     * Runs on mHandler after LISTENING_TIME_OUT. It nulls the field after unregistering, so a
     * later destroy does not unregister the same receiver again.
     */
    private final Runnable mCheckTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSMSBroadcastReceiver != null) {
                mContext.unregisterReceiver(mSMSBroadcastReceiver);
                mSMSBroadcastReceiver = null;
            }
            
            if (mListener != null) {
                mListener.onRegWaitSmsTimtout();
            }
        }
    };
    
    //~~~~~~~~~~~~~~
    //      API
    //~~~~~~~~~~~~~~
    
    public DownSmsRegister(Context context, ClientAuthKey authKey,
            IDownSmsRegListener listener) {
        super(context, authKey);
        this.mListener = listener;
    }
    
    /**
     * <p>
     *   set listener after construct.
     * </p>
     * @param listener
     */
    public void setRegisterListener(IDownSmsRegListener listener){
        this.mListener =  listener;
    }
    
    public void register(String phoneNumber, String password) {
        register(phoneNumber, password, false);
    }
    
    /**
     * <p>
     *   register with "phone + pwd",  then return user token info. 
     * </p>
     * <p>
     *   Attention: return data was empty when error occur.
     * </p>
     * @param requestSmsOnly when set true, can only request validation sms,
     *               but can't start Sms Listener and register.
     */
    public void register(String phoneNumber, String password, boolean requestSmsOnly) {
        // Checks run in order: network, empty inputs, certificate time. Each failure reports type
        // 10002 with its own code and returns before any field is stored.
        if(!NetCheckUtil.isNetworkAvailable( mContext )){
            if (mListener != null) {
                mListener.onRegError(10002, 20100, null);
            }
            return;
        }
        
        if (QihooTextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password)) {
            if (mListener != null) {
                mListener.onRegError(10002, 20015, null);
            }
            return;
        }
         
        if(!DateCheckUtil.isInCertifacateValidTime()){
            if (mListener != null) {
                mListener.onRegError(10002, 20012, null);
            }
            return;
         }
        
        //trim space from phone number
        this.mPhoneNumber = phoneNumber.trim();
        // Kept so that register(smsCaptcha), called by the receiver or by hand, can reuse both
        // values.
        this.mPassword = password;
        this.mRequestSmsOnly = requestSmsOnly;
        
        //~~~~~~~~~~~~~~
        //  Request SMS
        //~~~~~~~~~~~~~~
        
        UserCenterDownSms downSms = 
                new UserCenterDownSms(this.mContext, this.mAuthKey, mPhoneNumber, CONDITION_TYPE_REG_AND_BIND);
        
        // The response is handled in RequestSmsWrapper.dataArrival, which decides whether to start
        // listening.
        RequestSmsWrapper requestSmsWrapper = new RequestSmsWrapper(this.mContext, downSms);
        requestSmsWrapper.execute();
    }
    
    /**
     * <p>
     *   register with sms code. phone number and password must be set before.
     * </p>
     * <p>
     *   Attention: return data was empty when error occur.
     * </p>
     * @param smsCaptcha 验证码
     */
    public void register(String smsCaptcha) {
        // Throws the unchecked ParameterNotSetException if neither register(phone, pwd) nor the
        // setters stored both values. Only null is tested here, not emptiness.
        if (mPhoneNumber == null || mPassword == null) {
            throw new ParameterNotSetException();
        }

        if(!NetCheckUtil.isNetworkAvailable( mContext )){
            if (mListener != null) {
                mListener.onRegError(10002, 20100, null);
            }
            return;
        }
        
        if (QihooTextUtils.isEmpty(smsCaptcha)) {
            if (mListener != null) {
                mListener.onRegError(10002, 20015, null);
            }
            return;
        }
        
        // No image captcha info is sent on this path, so a 5010 or 5011 reply reaches the listener
        // as onRegNeedCaptcha.
        UserCenterRegister register = new UserCenterRegister(mContext, mAuthKey, null);
        register.setMobile(mPhoneNumber, mPassword, smsCaptcha, null);
        RegisterWrapper registerWrapper = new RegisterWrapper(mContext, register);
        registerWrapper.execute();
    }
    
    /**
     * <p>
     *   Notice: if not call destroy() when you not use this object,
     *    then will occur resource leak. 
     * </p>
     */
    public void destroy(){
        if (mSMSBroadcastReceiver != null) {
            mContext.unregisterReceiver(mSMSBroadcastReceiver);
            mSMSBroadcastReceiver = null;
        }
        
        // Removing the pending timeout stops it from firing after destroy and calling the
        // listener.
        mHandler.removeCallbacks(mCheckTimeOutRunnable);
    }

    final void startListenSMS () {
        /*
         * when request captcha sms only, don't start listener.
         */
        if(mRequestSmsOnly){
            return;
        }
        
        /*
         * listen time out
         */
        if (mSMSBroadcastReceiver != null) {
            // Drops a receiver left from an earlier request, so a repeated SMS request does not
            // leave two receivers registered; the field is replaced just below.
            mContext.unregisterReceiver(mSMSBroadcastReceiver);
        }
        // Cancels the old timeout so the window restarts from this request.
        mHandler.removeCallbacks(mCheckTimeOutRunnable);
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        
        mContext.registerReceiver(mSMSBroadcastReceiver, mSMSBroadcastReceiver.getIntentFilter());
        // For example, a request that succeeds at t=0 listens until t=30 s unless a code arrives
        // first.
        mHandler.postDelayed(mCheckTimeOutRunnable, LISTENING_TIME_OUT);
    }
    
    /**
     * <p>
     *   on Captcha-SMS Received
     * </p>
     */
    final void onCaptchaSMSReceived(String smsCaptcha) {

        // Stops listening before submitting, so a second SMS with a code cannot start another
        // registration.
        if (mSMSBroadcastReceiver != null) {
            mContext.unregisterReceiver(mSMSBroadcastReceiver);
            mSMSBroadcastReceiver = null;
        }
        
        // Cancels the timeout so onRegWaitSmsTimtout is not reported while the registration is in
        // flight.
        mHandler.removeCallbacks(mCheckTimeOutRunnable);
        register(smsCaptcha);
        
    }
    
    //~~~~~~~~~~~~~~~~~~~~~~~~
    //      send sms request
    //~~~~~~~~~~~~~~~~~~~~~~~~
    
    class RequestSmsWrapper extends AsyncStringPostRequestWrapper {

        public RequestSmsWrapper(Context context,IHttpPostHelper httpPostHelper) {
            super(context, httpPostHelper);
        }
        
        @Override
        public void exceptionCaught(int errCode) {
            if (mListener != null) {
                mListener.onRegError(10001, errCode, null);
            }
        }

        @Override
        protected void dataArrival(String data) {
            
            DownSmsResultInfo info = new DownSmsResultInfo();
            // from returns false when the body cannot be parsed, which is reported as 10002 with
            // 20001. A parsed non-zero errno goes out as 10000 with the server's message.
            if (info.from(data)) {
                
                if (info.errno == 0) {

                    if (mListener != null) {
                        // The listener hears of the sent SMS first, then listening starts, using
                        // the mRequestSmsOnly value stored by register.
                        mListener.onSMSRequestSuccess(mRequestSmsOnly);
                    }
                    
                    startListenSMS();
                } else {
                    if (mListener != null) {
                        mListener.onRegError(10000, info.errno, info.errmsg);
                    }
                }
                
            } else {
                if (mListener != null) {
                    mListener.onRegError(10002, 20001, null);
                }
            }
        }
        
    }

    /**
     * <p>
     *   register sms is from receiver.
     * </p>
     */
    class SMSBroadcastReceiver extends BroadcastReceiver {
        
        private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

        /**
         * Takes the first run of six digits. For a body like "code 482913." the match is 482913; a
         * seven-digit run yields its first six digits.
         */
        private final Pattern pattern = Pattern.compile("(\\d{6})");
        
        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter(ACTION);
            intentFilter.setPriority(10000);
            intentFilter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            return intentFilter;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored.
            if (ACTION.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Each pdus entry is the raw bytes of one SMS part. The bodies of the parts
                    // from the sender are joined and matched as one.
                    Object[] messages = (Object[]) bundle.get("pdus");
                    SmsMessage[] smsMessages = new SmsMessage[messages.length];
                    for (int n = 0; n < smsMessages.length; n++) {
                        smsMessages[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
                    }

                    StringBuilder body = new StringBuilder();
                    boolean fromSender = false;
                    for (SmsMessage sms : smsMessages) {
                        // Parts from other senders are skipped. If no part matches, fromSender
                        // stays false and the broadcast is ignored without any callback.
                        if (SMS_SENDER.equals(sms.getOriginatingAddress())) {
                            fromSender = true;
                            body.append(sms.getMessageBody());
                        }
                    }

                    if (fromSender) {
                        Matcher mc = pattern.matcher(body);
                        if (mc.find()) {

                            String content = mc.group();
                            if (content != null) {
                                onCaptchaSMSReceived(content);
                            }
                        } else {
                            // 未找到6位验证码
                            if (mListener != null) {
                                // A message from the sender with no 6-digit run reports 10002 with
                                // 20003, while the receiver stays registered and the timeout keeps
                                // running.
                                mListener.onRegError(10002, 20003, null);
                            }
                        }
                        
                    }
                }
            }
        }
    }
    
    //~~~~~~~~~~~~~
    //   Register
    //~~~~~~~~~~~~~
    
    class RegisterWrapper extends AsyncStringPostRequestWrapper {

        public RegisterWrapper(Context context, IHttpPostHelper httpPostHelper) {
            super(context, httpPostHelper);
        }
        
        @Override
        public void exceptionCaught(int errCode) {
            if (mListener != null) {
                mListener.onRegError(10001, errCode, null);
            }
        }

        @Override
        protected void dataArrival(String data) {
            RegisterInfo info = new RegisterInfo();
            // Both a parse failure and a non-zero errno take this branch.
            if (!info.from(data) || info.errno != 0) {
                
                // 5010 or 5011 means the server wants an image captcha, so onRegNeedCaptcha is
                // called instead of onRegError.
                if (info.errno == CoreConstant.UC_ERROR_CODE_NEED_CAPTCH 
                        || info.errno == CoreConstant.UC_ERROR_CODE_CAPTCH_ERROR ) {
                    if(mListener!=null){
                        mListener.onRegNeedCaptcha();
                    }
                } else {
                    int errno = info.errno;
                    
                    // Passed as an empty string rather than null when the server sent no message.
                    String errmsg = "";
                    if (!TextUtils.isEmpty(info.errmsg) ) {
                        errmsg = info.errmsg;
                    }
                    
                    if(mListener!=null){
                        mListener.onRegError(10000, errno, errmsg);
                    }
                }
            } else {
                
                // A zero errno with no data object is reported as 10002 with 20002.
                if (info.data == null) {
                    if (mListener != null) {
                        mListener.onRegError(10002, 20002, null);
                    }
                    return;
                }
                
                UserTokenInfo userInfo = new UserTokenInfo();
                // u is the trimmed phone number stored by register, not a value from the response.
                userInfo.u = mPhoneNumber;
                userInfo.qid = info.data.qid;
                userInfo.mUsername = info.data.username;
                userInfo.mLoginEmail = info.data.loginemail;
                
                // A missing Q or T cookie becomes an empty string, and success is still reported
                // without it.
                Map<String, String> ckInfo = this.getCookie();
                String q = (ckInfo != null && ckInfo.containsKey(CoreConstant.PARAM_Q)) ? ckInfo.get(CoreConstant.PARAM_Q) : ""; 
                String t = (ckInfo != null && ckInfo.containsKey(CoreConstant.PARAM_T)) ? ckInfo.get(CoreConstant.PARAM_T) : "";
                
                userInfo.q = q;
                userInfo.t = t;
                
                if (mListener != null) {
                    mListener.onRegSuccess(userInfo);
                }
            }
        }
    }
}
