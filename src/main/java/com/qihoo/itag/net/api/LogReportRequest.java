/*
 * Describes the POST to HOST + /log/report that uploads a crash record. The caller sets code,
 * crash_time and, optionally, msg after construction.
 */
package com.qihoo.itag.net.api;

import com.android.volley.Response;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.net.BaseRequest;

import common.annotation.Optional;
import common.annotation.Required;

/**
 * 上报崩溃日志
 */
public class LogReportRequest extends BaseRequest
{
    @Optional
    public String token = UserSession.getOrLoadToken();
    /**
     * Defaults to 0 if never assigned, which cannot be told apart from a real code of 0.
     */
    @Required
    public int code;
    @Optional
    public String msg;
    @Required
    public String crash_time;

    public LogReportRequest (Response.Listener listener, Response.ErrorListener errorListener)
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
        return HOST + "/log/report";
    }
}
