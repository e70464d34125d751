/*
 * Sends a POST to the inherited uri with optional UTF-8 form-encoded parameters, and after an
 * HTTPS failure switches the address and retries once.
 */
package com.qihoo360.accounts.core.http;

import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * 基于Apache HTTP实现的WEB服务请求Post接口,如果mPostParameters为空的，则默认用POST方法。
 */
public class HttpPostRequest extends HttpGetRequest {

    private static final String TAG = "ACCOUNT.HttpPostRequest";
    private List mPostParameters = null; // post请求时需要携带的参数

    public HttpPostRequest() {
        super();
    }

    /**
     * The list goes to the parent constructor; the POST body comes only from setPostParameters.
     */
    public HttpPostRequest(List parameters) {
        super(parameters);
    }

    /* 真正执行请求动作 */
    @Override
    public void execute() throws HttpRequestException {
        try {
            handleTransData();
        } catch (HttpRequestException e) {
            int errorCode = e.getErrorCode();
            // https请求失败时（连接超时、读取超时除外）切换地址重试一次
            if (!mIsHttpsConnection || errorCode == 20103 || errorCode == 20104) {
                throw e;
            }

            changeHttpUri();
            handleTransData();
        }
    }

    public void setPostParameters(List parameters) {
        mPostParameters = parameters;
    }

    /**
     * 向http服务器发送数据并且接受服务返回数据
     */
    private void handleTransData() throws HttpRequestException {
        HttpPost httpPost = new HttpPost(uri);
        // With no parameters the POST carries no entity; a failure to encode them becomes error
        // 20107.
        if (mPostParameters != null) {
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(mPostParameters, "utf-8"));
            } catch (Exception e) {
                throw new HttpRequestException(20107, UNKNOWN_EXCE_MSG, e);
            }
        }
        send(httpPost);
    }

}
