/*
 * Builds a POST request for an asynchronous bytes request: the constructor creates an
 * HttpPostRequest from the given params. Then initialize takes the URI, a Cookie header built from
 * the caller's cookie map, and the encrypted post parameters from the IHttpPostHelper. The base
 * class reaches the request through getHttpService, and getCookie and getResponseHeaders read from
 * that same object.
 */
package com.qihoo360.accounts.core.http.p;

import android.content.Context;

import com.qihoo360.accounts.core.http.AsyncBytesHttpRequest;
import com.qihoo360.accounts.core.http.HttpPostRequest;
import com.qihoo360.accounts.core.http.IHttpPostHelper;
import com.qihoo360.accounts.core.http.IHttpRequest;

import java.net.URI;
import java.util.ArrayList;
import java.util.Map;

public abstract class AsyncBytesPostRequestWrapper extends AsyncBytesHttpRequest {
    private static final String TAG = "ACCOUNT.AsyncBytesGetRequestWrapper";
    private final HttpPostRequest mPostRequest;
    private final IHttpPostHelper mHelper;

    public AsyncBytesPostRequestWrapper(final Context context, final IHttpPostHelper helper) {
        this(context, null, helper, null);
    }

    public AsyncBytesPostRequestWrapper(final Context context, final Map cookie,
            final IHttpPostHelper helper, final ArrayList params) {
        this.mPostRequest = new HttpPostRequest(params);
        this.mHelper = helper;
        initialize(cookie);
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
        // The body comes from the helper's getCryptedParams and is set after the URI and the
        // Cookie header.
        mPostRequest.setPostParameters(mHelper.getCryptedParams());
    }

    public Map getCookie() {
        return mPostRequest.getResponseCookie();
    }

    public Map getResponseHeaders() {
        return mPostRequest.getResponseHeaders();
    }
}
