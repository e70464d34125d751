/*
 * Prepares a POST request for an asynchronous string request: initialize sets the URI, a Cookie
 * header and the encrypted post parameters, all taken from the IHttpPostHelper. The
 * field-initialized request exists before the constructor body runs. The base class fetches it
 * through getHttpService, while getCookie reads response cookies from it.
 */
package com.qihoo360.accounts.core.http.p;

import android.content.Context;

import com.qihoo360.accounts.core.http.AsyncStringHttpRequest;
import com.qihoo360.accounts.core.http.HttpPostRequest;
import com.qihoo360.accounts.core.http.IHttpPostHelper;
import com.qihoo360.accounts.core.http.IHttpRequest;

import java.net.URI;
import java.util.Map;

public abstract class AsyncStringPostRequestWrapper extends AsyncStringHttpRequest {

    private static final String TAG = "ACCOUNT.AsyncStringPostRequestWrapper";
    private final HttpPostRequest mPostRequest = new HttpPostRequest();
    private final IHttpPostHelper mHelper;

    public AsyncStringPostRequestWrapper(final Context context, final IHttpPostHelper helper) {
        this(context, null, helper);
    }

    public AsyncStringPostRequestWrapper(final Context context, final Map cookies,
                                         final IHttpPostHelper helper) {
        // Assigned before initialize, which calls the helper for every value it sets.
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
}
