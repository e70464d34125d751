/*
 * Decodes the byte body from BytesHttpRequest into a String, using the encoding that the HTTP
 * service reports.
 */
package com.qihoo360.accounts.core.http;

import java.io.UnsupportedEncodingException;

/**
 * 将得到的HttpEntity数据转化为String
 */
public abstract class StringHttpRequest extends BytesHttpRequest {
    private static final String TAG = "ACCOUNT.StringHttpRequest";

    /** 请求UrlPath，返回String数据 */
    public String requestString() throws HttpRequestException, UnsupportedEncodingException {
        byte[] data = super.request();

        String response = "";

        // Null data and an OutOfMemoryError during decoding both give "", so callers cannot tell
        // either case from an empty body.
        if (null != data) {
            try {
                response = new String(data, getHttpService().getEncoding());
            } catch (OutOfMemoryError e) {
                /* 内存使用已经达到极限，简单的写log操作都等待不到 */
            }
        } else {
            response = "";
        }
        return response;
    }
}
