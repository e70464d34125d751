/*
 * Describes the POST to HOST + /device/add that uploads a newly bound device. The annotated public
 * fields carry its values, and the caller must set every one except token after construction.
 */
package com.qihoo.itag.net.api;

import com.android.volley.Response;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.net.BaseRequest;

import common.annotation.Optional;
import common.annotation.Required;

/**
 * 上传绑定的设备
 */
public class AddDeviceRequest extends BaseRequest
{
    /**
     * Token is fetched once per request object, after the BaseRequest constructor has already
     * returned.
     */
    @Required
    public String token = UserSession.getOrLoadToken();
    @Required
    public double version;
    @Required
    public int type;
    @Required
    public int alertSwitch;
    @Required
    public int battery;
    @Required
    public String btAddress;
    @Required
    public int ref;
    @Optional
    public String nickName;

    public AddDeviceRequest (Response.Listener listener, Response.ErrorListener errorListener)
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
        return HOST + "/device/add";
    }
}
