/*
 * Apache HttpClient socket factory whose createSocket overrides take sockets from its own TLS
 * SSLContext, which SystemTrustManager checks. The truststore argument goes only to the superclass
 * constructor.
 */
package com.qihoo.itag.login;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 类 TlsSocketFactory
 */
public final class TlsSocketFactory extends SSLSocketFactory {

	SSLContext sslContext;

	/**
	 * 构造函数，初始化TlsSocketFactory
	 */
	public TlsSocketFactory(KeyStore truststore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);

		this.sslContext = SSLContext.getInstance("TLS");

		final TrustManager tm = new SystemTrustManager(this);

		// Null key managers mean no client certificate is sent, and a null SecureRandom selects
		// the default source.
		this.sslContext.init(null, new TrustManager[] { tm }, null);
	}

	/**
	 * 方法 createSocket
	 */
	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket. With autoClose set, closing the TLS socket
		// also closes that socket.
		return this.sslContext.getSocketFactory().createSocket(socket, host,
				port, autoClose);
	}

	/**
	 * 方法 createSocket
	 */
	@Override
	public final Socket createSocket() throws IOException {
		return this.sslContext.getSocketFactory().createSocket();
	}
}
