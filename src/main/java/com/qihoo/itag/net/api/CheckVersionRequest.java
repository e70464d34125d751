/*
 * Describes the POST to HOST + /version/check that asks about a newer app version; the caller
 * supplies no fields.
 */
package com.qihoo.itag.net.api;

import com.android.volley.Response;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.net.BaseRequest;

import common.annotation.Optional;

/**
 * 检查新版本
 */
public class CheckVersionRequest extends BaseRequest
{
    /**
     * Read from UserSession when the request object is built.
     */
    @Optional
    public String token = UserSession.getOrLoadToken();

    public CheckVersionRequest (Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(listener, errorListener);
    }

    @Override
    public int getApiMethod ()
    {
        return Method.POST;
    }

    @Override
    public String getApiUrl ()
    {
        return HOST + "/version/check";
    }
}
