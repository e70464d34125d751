/*
 * Keeps one application Context for the whole process. The first initialize call stores it and
 * later calls change nothing.
 */
package com.amap.api.services.core;

import android.content.Context;

/**
 * 搜索服务的初始化：保存应用的 Context，供各个请求使用。
 */
public final class ContextInitializer {
	private static Context appContext;

	private ContextInitializer() {
	}

	public static synchronized void initialize(Context context) {
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
	}
}
