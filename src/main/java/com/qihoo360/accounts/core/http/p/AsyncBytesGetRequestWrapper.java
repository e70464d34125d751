/*
 * Builds a GET request for an asynchronous bytes request: the constructor creates an
 * HttpGetRequest from the given params, then asks the IHttpHelper for the target URI and for a
 * Cookie header built from the caller's cookie map. The base class reaches that request through
 * getHttpService, and getCookie and getResponseHeaders read response data back from the same
 * object.
 */
package com.qihoo360.accounts.core.http.p;

import android.content.Context;

import com.qihoo360.accounts.core.http.AsyncBytesHttpRequest;
import com.qihoo360.accounts.core.http.HttpGetRequest;
import com.qihoo360.accounts.core.http.IHttpHelper;
import com.qihoo360.accounts.core.http.IHttpRequest;

import java.net.URI;
import java.util.ArrayList;
import java.util.Map;

public abstract class AsyncBytesGetRequestWrapper extends AsyncBytesHttpRequest {
    private static final String TAG = "ACCOUNT.AsyncBytesGetRequestWrapper";
    private final HttpGetRequest mGetRequest;
    private final IHttpHelper mHelper;

    public AsyncBytesGetRequestWrapper(final Context context, final IHttpHelper helper) {
        this(context, null, helper, null);
    }

    public AsyncBytesGetRequestWrapper(final Context context, final Map cookie,
            final IHttpHelper helper,
            final ArrayList params) {
        // The request and the helper must both be set before initialize runs, because it uses each
        // of them; a null helper fails here.
        this.mGetRequest = new HttpGetRequest(params);
        this.mHelper = helper;
        initialize(cookie);
    }

    @Override
    public IHttpRequest getHttpService() {
        return mGetRequest;
    }

    private void initialize(Map cookies) {
        // 内部包装
        URI uri = mHelper.getUri();
        mGetRequest.setUri(uri);
        mGetRequest.addHttpHeader("Cookie", mHelper.getCookie(cookies));
    }

    public Map getCookie() {
        return mGetRequest.getResponseCookie();
    }

    public Map getResponseHeaders() {
        return mGetRequest.getResponseHeaders();
    }
}
