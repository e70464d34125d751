/*
 * Describes the POST to HOST + /device/connectError that reports a failed device connection. The
 * caller sets btAddress and fdqVersion, and optionally error and step, after construction; token
 * comes from UserSession.
 */
package com.qihoo.itag.net.api;

import com.android.volley.Response;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.net.BaseRequest;

import common.annotation.Optional;
import common.annotation.Required;

/**
 * 上报设备连接错误
 */
public class DeviceConnectErrorRequest extends BaseRequest
{
    @Required
    public String token = UserSession.getOrLoadToken();
    @Required
    public String btAddress;
    @Optional
    public String error;
    @Optional
    public String step;
    /**
     * Stays 0.0 unless the caller assigns it.
     */
    @Required
    public double fdqVersion;

    public DeviceConnectErrorRequest (Response.Listener listener, Response.ErrorListener errorListener)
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
        return HOST + "/device/connectError";
    }
}
