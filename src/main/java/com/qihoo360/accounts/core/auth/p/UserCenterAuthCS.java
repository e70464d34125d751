/*
 * Describes one CommonAccount.authCS POST for the HTTP helper. The constructor fixes the
 * parameters once: apps first, then the common method, from, v and format fields. The helper then
 * asks for the address, the cookie and the encrypted body, all produced through the shared
 * ClientAuthKey. That key sorts the query string by parameter name before encrypting it.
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
 * Asks the server which account-sharing permissions it grants the listed applications.
 */
public class UserCenterAuthCS implements IHttpPostHelper {
    private static final String TAG = "ACCOUNT.UserCenterAuthCS";
    private final Context mContext;
    private final ClientAuthKey mAuthKey;

    public static final String METHOD = "CommonAccount.authCS";

    private final ArrayList mParams;

    /**
     * @param apps JSON array of {id, sig, pkg, ver} (CsAuthServer.toJson)
     */
    public UserCenterAuthCS(Context context, ClientAuthKey client, String apps) {
        mContext = context;
        mAuthKey = client;
        mParams = new ArrayList();
        mParams.add(new BasicNameValuePair("apps", apps));
        mAuthKey.buildCommonParams(mContext, METHOD, mParams);
    }

    @Override
    public URI getUri() {
        URI uri = null;
        try {
            // A malformed host setting is caught here, so the caller receives a null URI rather
            // than an exception.
            uri = mAuthKey.buildUri();
        } catch (Exception e) {
        }
        return uri;
    }

    @Override
    public String getCookie(Map sentIds) {
        // No cookie is sent, because this call carries no Q/T tokens.
        return null;
    }

    @Override
    public List getCryptedParams() {
        return mAuthKey.getCryptedParams(mParams);
    }
}
