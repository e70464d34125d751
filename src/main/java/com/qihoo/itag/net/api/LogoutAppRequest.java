/*
 * Describes the POST to HOST + /user/logout that ends the session. It carries only the token,
 * which is read from UserSession when the object is built.
 */
package com.qihoo.itag.net.api;

import com.android.volley.Response;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.net.BaseRequest;

import common.annotation.Optional;

/**
 * 退出登录
 */
public class LogoutAppRequest extends BaseRequest
{
    @Optional
    public String token = UserSession.getOrLoadToken();

    public LogoutAppRequest (Response.Listener listener, Response.ErrorListener errorListener)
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
        return HOST + "/user/logout";
    }
}
