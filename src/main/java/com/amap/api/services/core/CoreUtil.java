/*
 * Static helpers for the search package. Dates are turned into US-locale text with second
 * precision and parsed back, and the proxy choice is read from JVM system properties.
 */
package com.amap.api.services.core;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 搜索服务的工具：日期与字符串互转（Parcel 中的日期以字符串传递），以及请求所用的网络代理设置。
 */
public final class CoreUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private CoreUtil() {
	}

	/** 空字符串或无法解析时返回 null。 */
	public static Date parseDate(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			// A new SimpleDateFormat on each call keeps concurrent callers from sharing one
			// instance, which that class does not support. Both directions use the default time
			// zone.
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** null 日期返回 null；精确到秒。 */
	public static String formatDate(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	/** 系统设置了 http 代理（http.proxyHost/http.proxyPort）时经代理请求，否则直连。 */
	public static Proxy getRequestSetting(Context context) {
		String host = System.getProperty("http.proxyHost");
		if (host == null || host.length() == 0) {
			return Proxy.NO_PROXY;
		}
		// The port defaults to 80 when only the host is set. A non-numeric port makes parseInt
		// throw NumberFormatException.
		int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
	}
}
