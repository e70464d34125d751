/*
 * Describes a CommonAccount.sendSmsCode POST that asks the server to text a code to one number.
 * The phone number goes as account and condition as its decimal string, followed by the common
 * parameters. The same ClientAuthKey signs and encrypts the body and builds the address, so this
 * request goes to the same api.php endpoint as the others.
 */
package com.qihoo360.accounts.core.auth.p;

import android.content.Context;

import com.qihoo360.accounts.core.http.IHttpPostHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server to send an SMS code to a phone number.
 */
public class UserCenterDownSms implements IHttpPostHelper {
    private static final String TAG = "ACCOUNT.UserCenterDownSms";
    private final Context mContext;
    private final ClientAuthKey mAuthKey;

    public static final String METHOD = "CommonAccount.sendSmsCode";

    private final ArrayList mParams;

    /**
     * @param condition what the code is for: 2 register (and bind) the number
     */
    public UserCenterDownSms(Context context, ClientAuthKey client, String phone, int condition) {
        mContext = context;
        mAuthKey = client;
        mParams = new ArrayList();
        mParams.add(new BasicNameValuePair("account", phone));
        // The int is sent as text; condition 2, for example, goes as "2".
        mParams.add(new BasicNameValuePair("condition", Integer.toString(condition)));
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
        // No Q/T cookie: the user is not signed in yet.
        return null;
    }

    @Override
    public List getCryptedParams() {
        return mAuthKey.getCryptedParams(mParams);
    }
}
