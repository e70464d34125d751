/*
 * Describes the POST to HOST + /device/delete that unbinds a device, named by the Bluetooth
 * address given to the constructor.
 */
package com.qihoo.itag.net.api;

import com.android.volley.Response;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.net.BaseRequest;

import common.annotation.Required;

/**
 * 解绑设备
 */
public class DeleteDeviceRequest extends BaseRequest
{
    @Required
    public String token = UserSession.getOrLoadToken();
    @Required
    public String btAddress;

    public DeleteDeviceRequest (Response.Listener listener, Response.ErrorListener errorListener, String btAddress)
    {
        super(listener, errorListener);
        // Assigned after super(...) returns, so the BaseRequest constructor still sees btAddress
        // as null.
        this.btAddress = btAddress;
    }

    @Override
    public int getApiMethod ()
    {
        return Method.POST;
    }

    @Override
    public String getApiUrl ()
    {
        return HOST + "/device/delete";
    }
}
