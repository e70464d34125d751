/*
 * X509TrustManager that hands every client check, server check and issuer query to the platform's
 * default X509 trust manager, which it finds once at construction. If none is found, the
 * constructor throws KeyStoreException, and TlsSocketFactory's constructor passes it on.
 */
package com.qihoo.itag.login;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 类 SystemTrustManager
 * 使用系统默认的证书校验
 */
final class SystemTrustManager implements X509TrustManager {
	// 外部对象
	final TlsSocketFactory factory;
	private final X509TrustManager systemTrustManager;

	/**
	 * 构造函数，初始化SystemTrustManager
	 */
	SystemTrustManager(final TlsSocketFactory factory)
			throws NoSuchAlgorithmException, KeyStoreException {
		this.factory = factory;
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the system's default trusted certificates.
		tmf.init((KeyStore) null);
		X509TrustManager found = null;
		// Takes the first X509TrustManager the factory returns and ignores any others.
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				found = (X509TrustManager) tm;
				break;
			}
		}
		if (found == null) {
			throw new KeyStoreException("no X509TrustManager");
		}
		this.systemTrustManager = found;
	}

	/**
	 * 方法 checkClientTrusted
	 */
	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemTrustManager.checkClientTrusted(chain, authType);
	}

	/**
	 * 方法 checkServerTrusted
	 */
	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Throws CertificateException when the platform rejects the server chain, which makes the
		// TLS handshake fail.
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	/**
	 * 方法 getAcceptedIssuers
	 */
	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return systemTrustManager.getAcceptedIssuers();
	}
}
