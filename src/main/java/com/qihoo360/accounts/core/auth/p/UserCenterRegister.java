/*
 * Builds the POST request for the CommonAccount.register method, for an email, mobile or user-name
 * account. The caller creates it with an optional captcha, then calls one of setEmail, setMobile
 * or setUserName, which only store values. Nothing is assembled until getCryptedParams runs
 * initParams. initParams rebuilds mParams from the stored fields, adds the device id and the
 * captcha, and passes the list through ClientAuthKey.buildCommonParams before it is encrypted.
 */
package com.qihoo360.accounts.core.auth.p;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.core.http.IHttpPostHelper;
import com.qihoo360.accounts.utils.DeviceUtils;
import com.qihoo360.accounts.utils.MD5Util;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class UserCenterRegister implements IHttpPostHelper {
    private static final String TAG = "ACCOUNT.UserCenterRegister";
    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final CaptchaInfo mCaptcha;
    
    private String mAccount;
    private String mPassword;
    /**
     * Sent as "type": "1" for email, "2" for mobile, "4" for user name, each set by the matching
     * setter.
     */
    private String mType;
    /**
     * If type is 2 (mobile) then we need the sms code
     */
    private String mSmsCode; 

    public static final String METHOD = "CommonAccount.register";
    
    private String mUserName;

    private ArrayList mParams;

    public UserCenterRegister(Context context, ClientAuthKey client, CaptchaInfo captcha) {
        mContext = context;
        mAuthKey = client;
        mCaptcha = captcha;
    }
    
    public final void setEmail(String account, String pass, String username) {
        mAccount = account;
        mType = "1";
        mPassword = pass;
        mUserName = username;
    }
    
    public final void setMobile(String account, String pass, String smscode, String username) {
        mAccount = account;
        mType = "2";
        mPassword = pass;
        mUserName = username;
        mSmsCode = smscode;
    }
    
    /**
     * Leaves mUserName and mSmsCode as they were, so values from an earlier setter call still go
     * into the request.
     */
    public final void setUserName(String account, String pass) {
        mAccount = account;
        mType = "4";
        mPassword = pass;
    }

    /**
     * Creates a new list on each call, so repeated getCryptedParams calls don't stack duplicate
     * entries. The password is passed through MD5Util.getMD5code here, not in the setters.
     */
    private final void initParams() {
        mParams = new ArrayList();

        mParams.add(new BasicNameValuePair("account", mAccount));
        mParams.add(new BasicNameValuePair("type", mType));
        mParams.add(new BasicNameValuePair("password", MD5Util.getMD5code(mPassword)));

        mParams.add(new BasicNameValuePair("pwdmethod", "1"));

        mParams.add(new BasicNameValuePair("is_keep_alive", "1"));

        if (!TextUtils.isEmpty(mUserName)) {
            /** 用户在注册时给个初始昵称 */
            mParams.add(new BasicNameValuePair("userName", mUserName));
        }

        if (!TextUtils.isEmpty(mSmsCode)) {
            /** For mobile registering, need the sms code. */
            mParams.add(new BasicNameValuePair("smscode", mSmsCode));
        }
        
        mParams.add(new BasicNameValuePair("mid", DeviceUtils.getDeviceId(mContext)));
        
        // sc and uc are sent only when a captcha was given to the constructor.
        if (mCaptcha != null) {
            mParams.add(new BasicNameValuePair("sc", mCaptcha.sc));
            mParams.add(new BasicNameValuePair("uc", mCaptcha.uc));
        }

        mAuthKey.buildCommonParams(mContext, METHOD, mParams);
    }
    
    @Override
    public URI getUri() {
        URI uri = null;
        try {
            uri = mAuthKey.buildUri();
        } catch (Exception e) {
        }
        return uri;
    }

    @Override
    public String getCookie(Map sentIds) {
        return null;
    }

    @Override
    public List getCryptedParams() {
        // A setter must run before this, since initParams reads the fields the setters fill.
        initParams();
        return mAuthKey.getCryptedParams(mParams);
    }

}
