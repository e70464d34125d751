/*
 * A Volley error that carries the platform's numeric error code next to its message.
 */
package com.qihoo.itag.net;

import com.android.volley.VolleyError;

/**
 * 平台接口返回的错误：code 不为 0 时交给 ErrorListener
 */
public class APIError extends VolleyError
{
    private final int errorCode;

    public APIError (int errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode ()
    {
        return errorCode;
    }
}
