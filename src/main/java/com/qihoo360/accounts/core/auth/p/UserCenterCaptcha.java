/*
 * Describes a UserIntf.getCaptcha POST that carries only the common parameters. The image comes
 * back in the response, and the id read from it is what a later CaptchaInfo pairs with the typed
 * text. Address and body come from the shared ClientAuthKey, like the other requests in this
 * package.
 */
package com.qihoo360.accounts.core.auth.p;

import android.content.Context;

import com.qihoo360.accounts.core.http.IHttpPostHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks for a captcha image; its id comes back in the response header "sc".
 */
public class UserCenterCaptcha implements IHttpPostHelper {
    private static final String TAG = "ACCOUNT.UserCenterCaptcha";
    private final Context mContext;
    private final ClientAuthKey mAuthKey;

    public static final String METHOD = "UserIntf.getCaptcha";

    private final ArrayList mParams;

    public UserCenterCaptcha(Context context, ClientAuthKey client) {
        mContext = context;
        mAuthKey = client;
        mParams = new ArrayList();
        mAuthKey.buildCommonParams(mContext, METHOD, mParams);
    }

    @Override
    public URI getUri() {
        URI uri = null;
        // URI errors are swallowed and give a null result.
        try {
            uri = mAuthKey.buildUri();
        } catch (Exception e) {
        }
        return uri;
    }

    @Override
    public String getCookie(Map sentIds) {
        // Fetching a captcha needs no signed-in session, so no cookie is sent.
        return null;
    }

    @Override
    public List getCryptedParams() {
        return mAuthKey.getCryptedParams(mParams);
    }
}
