/*
 * Describes a UserIntf.login POST. It sends the user name, the MD5 of the password and optionally
 * a captcha answer, then the common parameters. The list is fixed in the constructor, and
 * ClientAuthKey later signs it, sorts it and DES-encrypts it into the body.
 */
package com.qihoo360.accounts.core.auth.p;

import android.content.Context;

import com.qihoo360.accounts.core.http.IHttpPostHelper;
import com.qihoo360.accounts.utils.MD5Util;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class UserCenterLogin implements IHttpPostHelper {
    private static final String TAG = "ACCOUNT.UserCenterLogin";
    private final Context mContext;
    private final ClientAuthKey mAuthKey;

    public static final String METHOD = "UserIntf.login";

    private final ArrayList mParams;

    /**
     * @param captcha null when no captcha is sent
     * @param needCaptcha true when the caller answers a captcha, so the server must check it
     */
    public UserCenterLogin(Context context, ClientAuthKey client, CaptchaInfo captcha, String u, String pwd,
                           boolean needCaptcha) {
        mContext = context;
        mAuthKey = client;

        mParams = new ArrayList();
        mParams.add(new BasicNameValuePair("username", u));
        // The password goes as its MD5 from MD5Util, not as typed, and the whole body is then
        // DES-encrypted as well.
        mParams.add(new BasicNameValuePair("password", MD5Util.getMD5code(pwd)));
        mParams.add(new BasicNameValuePair("pwdmethod", "1"));
        mParams.add(new BasicNameValuePair("is_keep_alive", "1"));
        // sc and uc are added only when a captcha is given. With captcha null, neither key appears
        // in the body.
        if (captcha != null) {
            mParams.add(new BasicNameValuePair("sc", captcha.sc));
            mParams.add(new BasicNameValuePair("uc", captcha.uc));
        }
        // needCaptcha true sends ignore_captcha=0 and false sends 1. A captcha passed with
        // needCaptcha false still puts sc and uc in the body.
        mParams.add(new BasicNameValuePair("ignore_captcha", needCaptcha ? "0" : "1"));
        mAuthKey.buildCommonParams(mContext, METHOD, mParams);
    }

    @Override
    public URI getUri() {
        URI uri = null;
        try {
            uri = mAuthKey.buildUri();
        } catch (Exception e) {
        }
        // Null when the host setting cannot form a URI.
        return uri;
    }

    @Override
    public String getCookie(Map sentIds) {
        // Logging in starts the session, so there is no cookie to send yet.
        return null;
    }

    @Override
    public List getCryptedParams() {
        return mAuthKey.getCryptedParams(mParams);
    }
}
