/*
 * Prepares a GET request for a synchronous string request; unlike the async wrappers this class is
 * not abstract, so it can be created directly. The URI and Cookie header come from the IHttpHelper
 * at construction. The base class reaches the request through getHttpService, and getCookie and
 * getResponseHeaders read response data back from that same object.
 */
package com.qihoo360.accounts.core.http.p;

import android.content.Context;

import com.qihoo360.accounts.core.http.HttpGetRequest;
import com.qihoo360.accounts.core.http.IHttpHelper;
import com.qihoo360.accounts.core.http.IHttpRequest;
import com.qihoo360.accounts.core.http.StringHttpRequest;

import java.net.URI;
import java.util.Map;

public class SyncStringGetRequestWrapper extends StringHttpRequest {
    private static final String TAG = "ACCOUNT.SyncStringGetRequestWrapper";
    private final HttpGetRequest mGetRequest = new HttpGetRequest();
    private final IHttpHelper mHelper;

    public SyncStringGetRequestWrapper(final Context context, final IHttpHelper helper) {
        this(context, null, helper);
    }

    public SyncStringGetRequestWrapper(final Context context, final Map cookie,
                                       final IHttpHelper helper) {
        // Set first, because initialize dereferences mHelper, so a null helper fails here.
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
