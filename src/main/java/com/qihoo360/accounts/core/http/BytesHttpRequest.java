/*
 * Runs a request through the IHttpRequest supplied by the subclass and returns the whole response
 * body as a byte array. request gives the service a receiver bound to this object. During execute,
 * the receiver drains the entity and stores the bytes in the response field, which request then
 * returns.
 */
package com.qihoo360.accounts.core.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * 将得到的HttpEntity数据作为ByteArray返回
 */
public abstract class BytesHttpRequest {

    /** Http服务相关的接口 */
    public abstract IHttpRequest getHttpService();

    /** 当前使用的Http服务 */
    private IHttpRequest httpService;

    /** 得到HTTP请求的数据 */
    public byte[] request() throws HttpRequestException {
        httpService = getHttpService();
        httpService.setReceiver(new BytesHttpResponseReceiver(this));
        httpService.execute();
        // Still null if execute returns without the receiver firing.
        return response;
    }

    byte[] response = null;

    /** 用来分解Response数据 */
    static class BytesHttpResponseReceiver implements IHttpResponseReceiver {
        final BytesHttpRequest request;

        BytesHttpResponseReceiver(BytesHttpRequest request) {
            this.request = request;
        }

        @Override
        public void onReceive(HttpEntity entity) throws IOException {
            InputStream is = entity.getContent(); // InputStream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            try {
                int len = 0;
                // Copies the stream in 1024-byte chunks until read returns -1; an OutOfMemoryError
                // while collecting is rethrown as an IOException, so callers see an ordinary I/O
                // failure.
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                request.response = baos.toByteArray();
            }catch (OutOfMemoryError e){
                /* 内存使用已经达到极限，简单的写log操作都等待不到 */
                throw new IOException("OutOfMemoryError: " + e.getMessage());
            }
        }
    }
}
