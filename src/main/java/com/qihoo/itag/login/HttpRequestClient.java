/*
 * Runs blocking HTTP GETs for the account center. fetch returns the body as UTF-8 text, and
 * fetchCaptcha returns the decoded image together with the sc header value. Both build a fresh
 * client through createClient and send the request through execute, which rejects any status other
 * than 200. Each then shuts the client down in a finally block, so no connection outlives a call.
 */
package com.qihoo.itag.login;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 类 HttpRequestClient
 * 帐号中心请求：GET AccountApi.buildWebUrl 生成的地址，https 走 TlsSocketFactory
 */
final class HttpRequestClient {
	/**
	 * Used as both the connect timeout and the socket read timeout, in milliseconds: 15 s each.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 返回响应正文（UTF-8），非 200 抛出 IOException
	 */
	static String fetch(String url) throws Exception {
		DefaultHttpClient client = createClient();
		try {
			HttpResponse response = execute(client, url);
			// The whole body is consumed here, before the finally block closes the connection it
			// is read from.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 验证码：正文为图片，响应头 sc 为验证码标识
	 */
	static CaptchaResult fetchCaptcha(String url) throws Exception {
		DefaultHttpClient client = createClient();
		try {
			HttpResponse response = execute(client, url);
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			Header sc = response.getFirstHeader("sc");
			// A missing sc header or body gives null instead of an exception; bytes that
			// BitmapFactory cannot decode still give a result, with image null.
			if (sc == null || data == null) {
				return null;
			}
			CaptchaResult result = new CaptchaResult();
			result.image = BitmapFactory.decodeByteArray(data, 0, data.length);
			result.key = sc.getValue();
			return result;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private static HttpResponse execute(DefaultHttpClient client, String url) throws Exception {
		HttpResponse response = client.execute(new HttpGet(url));
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			// Thrown before the body is read; the caller's finally block still shuts the client
			// down.
			throw new IOException("http status " + status);
		}
		return response;
	}

	private static DefaultHttpClient createClient() throws Exception {
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, null);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new TlsSocketFactory(trustStore), 443));
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		// SingleClientConnManager holds one connection, which suits a client that sends exactly
		// one request.
		return new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
	}
}
