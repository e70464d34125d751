package com.qihoo360.accounts.core.http;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 基于Apache HTTP实现的WEB服务请求Post接口,如果mPostParameters为空的，则默认用POST方法。
 */
public class HttpPostRequest extends HttpGetRequest {

    private static final String TAG = "ACCOUNT.HttpPostRequest";
    private List mPostParameters = null; // post请求时需要携带的参数

    public HttpPostRequest() {
        super();
    }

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
        HttpClient httpCleint = null;
        try {
            httpCleint = new DefaultHttpClient();
            httpCleint.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimeout);
            httpCleint.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout);
            HttpPost httpPost = new HttpPost(uri);
            setHttpHeaders(httpPost);
            if (mPostParameters != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(mPostParameters, "utf-8"));
            }
            HttpResponse response = httpCleint.execute(httpPost);
            setResponseHeaders(response);
            int respCode = response.getStatusLine().getStatusCode();
            if (respCode == HttpStatus.SC_OK) {
                setResponseCookie(httpCleint);
                try {
                    receiver.onReceive(response.getEntity());
                } catch (IOException e) {
                    throw new HttpRequestException(20102, DECODE_EXCE_MSG, e);
                }
            } else {
                throw new HttpRequestException(respCode, RESPONSE_EXCE_MSG);
            }
        } catch (HttpRequestException e) {
            throw e;
        } catch (ClientProtocolException e) {
            throw new HttpRequestException(20101, PROTOCOL_EXCE_MSG, e);
        } catch (ConnectTimeoutException e) {
            throw new HttpRequestException(20103, PROTOCOL_EXCE_MSG, e);
        } catch (SocketTimeoutException e) {
            throw new HttpRequestException(20104, PROTOCOL_EXCE_MSG, e);
        } catch (Exception e) {
            throw new HttpRequestException(20107, UNKNOWN_EXCE_MSG, e);
        } finally {
            if (httpCleint != null) {
                httpCleint.getConnectionManager().shutdown();
            }
        }

    }

}
