/*
 * Describes the POST to HOST + /user/login that trades the account center's uid, Q and T for a
 * platform token. Unlike the other requests, it carries no token of its own.
 */
package com.qihoo.itag.net.api;

import com.android.volley.Response;
import com.qihoo.itag.net.BaseRequest;

import common.annotation.Required;

/**
 * 用帐号中心的 uid 和 Q/T 登录平台，换取 token
 */
public class LoginAppRequest extends BaseRequest
{
    @Required
    public String uid;
    @Required
    public String q;
    @Required
    public String t;

    public LoginAppRequest (String uid, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(listener, errorListener);
        this.uid = uid;
    }

    /**
     * The only assignment of q and t; both stay null until it runs.
     */
    public void setQandT (String q, String t)
    {
        this.q = q;
        this.t = t;
    }

    @Override
    public int getApiMethod ()
    {
        return Method.POST;
    }

    @Override
    public String getApiUrl ()
    {
        return HOST + "/user/login";
    }
}
