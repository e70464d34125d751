/*
 * Sends an HTTP GET through a new Apache DefaultHttpClient on each send, with the headers
 * collected by addHttpHeader and the two timeouts, and hands the body of a 200 response to the
 * receiver. setUri and setReceiver must be called before execute. During a send,
 * setResponseHeaders and setResponseCookie copy response data into maps that nothing here clears,
 * so repeated sends on one object overwrite values by name. Every failure leaves send as an
 * HttpRequestException.
 */
package com.qihoo360.accounts.core.http;

import com.qihoo360.accounts.core.CoreConstant;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 基于Apache HTTP实现的WEB服务请求Get接口。 Keeps the response cookies and the response headers
 * named at construction.
 */
public class HttpGetRequest implements IHttpRequest {

    /**
     * Read by execute and rewritten by changeHttpUri.
     */
    protected URI uri;
    protected boolean mIsHttpsConnection;
    /**
     * Milliseconds: 20000 is 20 s. Each send applies the value as CONNECTION_TIMEOUT; setSoTimeout
     * changes only soTimeout.
     */
    protected int connTimeout = 20000;
    protected int soTimeout = 20000;
    protected IHttpResponseReceiver receiver;

    /**
     * A raw List whose elements setResponseHeaders casts to String; a non-String element throws
     * ClassCastException inside send, which reports it as 20107.
     */
    private final List mKeptHeaderNames; // 需要保留的响应头名称
    /**
     * Adding a name again replaces its value, so each header name is sent once, in the order it
     * was first added.
     */
    private final Map<String, String> mHttpHeaders = new LinkedHashMap<String, String>();
    private final Map<String, String> mResponseHeaders = new HashMap<String, String>();
    private final Map<String, String> mResponseCookie = new HashMap<String, String>();

    public HttpGetRequest() {
        this(null);
    }

    /**
     * @param keptHeaderNames names of the response headers getResponseHeaders returns, or null
     */
    public HttpGetRequest(List keptHeaderNames) {
        mKeptHeaderNames = keptHeaderNames;
    }

    public void setUri(URI uri) {
        this.uri = uri;
        // "HTTPS" also counts, because the comparison ignores case; a null uri gives false.
        mIsHttpsConnection = uri != null && "https".equalsIgnoreCase(uri.getScheme());
    }

    /** A null value adds no header. */
    public void addHttpHeader(String name, String value) {
        if (name != null && value != null) {
            mHttpHeaders.put(name, value);
        }
    }

    @Override
    public void execute() throws HttpRequestException {
        send(new HttpGet(uri));
    }

    /**
     * Sends the request with this one's headers and timeouts, keeps the response headers and cookies and hands
     * the body to the receiver; a failure comes back as an HttpRequestException with its error code.
     */
    protected void send(HttpRequestBase request) throws HttpRequestException {
        HttpClient httpClient = null;
        try {
            // Each send has its own client and cookie store, so cookies from an earlier send are
            // not sent again by the client.
            httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimeout);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeout);
            setHttpHeaders(request);
            HttpResponse response = httpClient.execute(request);
            // This runs before the status check, so headers are kept even from a non-200 response.
            setResponseHeaders(response);
            int respCode = response.getStatusLine().getStatusCode();
            if (respCode == HttpStatus.SC_OK) {
                setResponseCookie(httpClient);
                try {
                    receiver.onReceive(response.getEntity());
                } catch (IOException e) {
                    // Only an IOException from the receiver becomes 20102; other exceptions from
                    // the receiver fall through to 20107.
                    throw new HttpRequestException(20102, DECODE_EXCE_MSG, e);
                }
            } else {
                // The HTTP status itself becomes the error code, so a 404 response gives code 404.
                throw new HttpRequestException(respCode, RESPONSE_EXCE_MSG);
            }
        } catch (HttpRequestException e) {
            // Rethrown as is, so the catch-all below does not wrap it again as 20107.
            throw e;
        } catch (ClientProtocolException e) {
            throw new HttpRequestException(20101, PROTOCOL_EXCE_MSG, e);
        } catch (ConnectTimeoutException e) {
            throw new HttpRequestException(20103, PROTOCOL_EXCE_MSG, e);
        } catch (SocketTimeoutException e) {
            throw new HttpRequestException(20104, PROTOCOL_EXCE_MSG, e);
        } catch (Exception e) {
            // Runtime exceptions also land here.
            throw new HttpRequestException(20107, UNKNOWN_EXCE_MSG, e);
        } finally {
            if (httpClient != null) {
                // The shutdown runs on success and on failure alike, after the receiver has read
                // the entity.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    protected void setHttpHeaders(HttpRequestBase request) {
        for (Map.Entry<String, String> header : mHttpHeaders.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
    }

    protected void setResponseHeaders(HttpResponse response) {
        if (mKeptHeaderNames == null) {
            return;
        }
        for (Iterator it = mKeptHeaderNames.iterator(); it.hasNext();) {
            String name = (String) it.next();
            // Only the first of repeated headers is kept; a missing header leaves any earlier
            // value in place.
            Header header = response.getFirstHeader(name);
            if (header != null) {
                mResponseHeaders.put(name, header.getValue());
            }
        }
    }

    protected void setResponseCookie(HttpClient httpClient) {
        // The cast holds because send always passes the DefaultHttpClient it created.
        for (Cookie cookie : ((AbstractHttpClient) httpClient).getCookieStore().getCookies()) {
            mResponseCookie.put(cookie.getName(), cookie.getValue());
        }
    }

    /**
     * After an https failure the request is sent once more over plain http.
     */
    protected void changeHttpUri() {
        try {
            uri = new URI("http", uri.getUserInfo(), uri.getHost(), uri.getPort(), uri.getPath(), uri.getQuery(),
                    uri.getFragment());
            mIsHttpsConnection = false;
        } catch (URISyntaxException e) {
        }
    }

    /** The cookies the server set (name to value); empty, never null. */
    public Map getResponseCookie() {
        // Returns the live map rather than a copy, so later sends change what a caller already
        // holds.
        return mResponseCookie;
    }

    public Map getResponseHeaders() {
        return mResponseHeaders;
    }

    @Override
    public void setReceiver(IHttpResponseReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public String getEncoding() {
        return CoreConstant.DEFAULT_ENCODING;
    }

    @Override
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }
}
