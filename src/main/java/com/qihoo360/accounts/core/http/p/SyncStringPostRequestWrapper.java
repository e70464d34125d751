/*
 * Prepares a POST request for a synchronous string request and, being concrete, can be
 * instantiated directly. At construction, initialize takes the URI, a Cookie header and the
 * encrypted post parameters from the IHttpPostHelper. The base class fetches the request through
 * getHttpService, and getCookie and getResponseHeaders read response data from the same object.
 */
package com.qihoo360.accounts.core.http.p;

import android.content.Context;

import com.qihoo360.accounts.core.http.HttpPostRequest;
import com.qihoo360.accounts.core.http.IHttpPostHelper;
import com.qihoo360.accounts.core.http.IHttpRequest;
import com.qihoo360.accounts.core.http.StringHttpRequest;

import java.net.URI;
import java.util.Map;

public class SyncStringPostRequestWrapper extends StringHttpRequest {
    private static final String TAG = "ACCOUNT.SyncStringGetRequestWrapper";
    private final HttpPostRequest mPostRequest = new HttpPostRequest();
    private final IHttpPostHelper mHelper;

    public SyncStringPostRequestWrapper(final Context context, final IHttpPostHelper helper) {
        this(context, null, helper);
    }

    public SyncStringPostRequestWrapper(final Context context, final Map cookies,
                                        final IHttpPostHelper helper) {
        // Set first because initialize calls getUri, getCookie and getCryptedParams on it; a null
        // helper fails here.
        this.mHelper = helper;
        initialize(cookies);
    }

    @Override
    public IHttpRequest getHttpService() {
        return mPostRequest;
    }

    private void initialize(Map cookies) {
        // 内部包装
        URI uri = mHelper.getUri();
        mPostRequest.setUri(uri);
        mPostRequest.addHttpHeader("Cookie", mHelper.getCookie(cookies));
        mPostRequest.setPostParameters(mHelper.getCryptedParams());
    }

    public Map getCookie() {
        return mPostRequest.getResponseCookie();
    }

    public Map getResponseHeaders() {
        return mPostRequest.getResponseHeaders();
    }
}
