/*
 * Builds the POST request for the UserIntf.modifyNickName method, carrying a nickname and the Q
 * and T cookie values. The constructor adds the nickname to mParams and passes the list with
 * METHOD to ClientAuthKey.buildCommonParams, so the list is finished before getCryptedParams hands
 * it back to the auth key to be encrypted. getUri takes the target from the auth key, and
 * getCookie builds the cookie from the stored q and t.
 */
package com.qihoo360.accounts.core.auth.p;

import android.content.Context;

import com.qihoo360.accounts.core.http.IHttpPostHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class UserCenterModifyNickname implements IHttpPostHelper {
    private static final String TAG = "ACCOUNT.UserCenterModifyNickname";
    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final String mQ;
    private final String mT;
    private final String mNickname;
    public static final String METHOD = "UserIntf.modifyNickName";
    private final ArrayList mParams;

    public UserCenterModifyNickname(Context context, ClientAuthKey client, String q, String t, String nickname) {
        mContext = context;
        mAuthKey = client;
        mQ = q;
        mT = t;
        mNickname = nickname;
        mParams = new ArrayList();
        mParams.add(new BasicNameValuePair("nickname",mNickname));
        mAuthKey.buildCommonParams(mContext, METHOD, mParams);
    }
    
    @Override
    public URI getUri() {
        URI uri = null;
        try {
            uri = mAuthKey.buildUri();
        } catch (Exception e) {
        }
        // Any exception from buildUri is swallowed, so callers get null instead of an error.
        return uri;
    }

    @Override
    public String getCookie(Map sentIds) {
        // With q "abc" and t "xyz" this yields "Q=abc; T=xyz"; a null value appears as the text
        // "null".
        String cookie = "Q=" + mQ + "; T=" + mT;
        return cookie;
    }

    @Override
    public List getCryptedParams() {
        return mAuthKey.getCryptedParams(mParams);
    }

}
