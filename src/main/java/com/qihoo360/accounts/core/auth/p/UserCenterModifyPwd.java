/*
 * Builds the POST request for the CommonAccount.modifyAccountPwd method. The constructor passes
 * both passwords through MD5Util.getMD5code, adds the account and the two resulting codes to
 * mParams, then hands the list with METHOD to ClientAuthKey.buildCommonParams. getCryptedParams
 * later returns the auth key's encrypted form of that same list. getCookie returns null, so the
 * request carries no Q/T cookie.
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

public class UserCenterModifyPwd implements IHttpPostHelper {

    private static final String TAG = "ACCOUNT.UserCenterModifyPwd";
    private final Context mContext;
    private final ClientAuthKey mAuthKey;

    private final String mAccount;
    private final String mOldMD5;
    private final String mNewMD5;

    public static final String METHOD = "CommonAccount.modifyAccountPwd";

    private final ArrayList mParams;

    public UserCenterModifyPwd(Context context,
                               ClientAuthKey client, String account, String oldPwd, String newPwd) {
        mContext = context;
        mAuthKey = client;
        mAccount = account;
        // The passwords given to the constructor are not stored; only these codes are kept and
        // sent.
        mOldMD5 = MD5Util.getMD5code(oldPwd);
        mNewMD5 = MD5Util.getMD5code(newPwd);

        mParams = new ArrayList();

        mParams.add(new BasicNameValuePair("account", mAccount));
        mParams.add(new BasicNameValuePair("oldpwd", mOldMD5));
        mParams.add(new BasicNameValuePair("newpwd", mNewMD5));

        mAuthKey.buildCommonParams(mContext, METHOD, mParams);
    }

    @Override
    public URI getUri() {
        URI uri = null;
        try {
            // Any exception from buildUri is swallowed, so callers get null instead of an error.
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
        return mAuthKey.getCryptedParams(mParams);
    }

}
