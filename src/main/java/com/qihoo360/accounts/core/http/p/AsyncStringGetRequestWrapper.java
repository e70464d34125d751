/*
 * Prepares a GET request for an asynchronous string request, with the URI and Cookie header
 * supplied by an IHttpHelper. The request object is made by a field initializer, so it exists
 * before the constructor calls initialize. The base class fetches it through getHttpService, and
 * getCookie reads response cookies from it.
 */
package com.qihoo360.accounts.core.http.p;

import android.content.Context;

import com.qihoo360.accounts.core.http.AsyncStringHttpRequest;
import com.qihoo360.accounts.core.http.HttpGetRequest;
import com.qihoo360.accounts.core.http.IHttpHelper;
import com.qihoo360.accounts.core.http.IHttpRequest;

import java.net.URI;
import java.util.Map;

public abstract class AsyncStringGetRequestWrapper extends AsyncStringHttpRequest {

    private static final String TAG = "ACCOUNT.AsyncStringGetRequestWrapper";
    private final HttpGetRequest mGetRequest = new HttpGetRequest();
    private final IHttpHelper mHelper;

    /**
     * Passes a null cookie map, so the Cookie header is whatever the helper builds from null.
     */
    public AsyncStringGetRequestWrapper(final Context context, final IHttpHelper helper) {
        this(context, null, helper);
    }

    public AsyncStringGetRequestWrapper(final Context context, final Map cookie,
                                        final IHttpHelper helper) {
        // Must come before initialize, which reads mHelper.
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
}
