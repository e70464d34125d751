/*
 * Search-service exception whose numeric code is derived once, in the constructor, from the
 * message text.
 */
package com.amap.api.services.core;

/**
 * 搜索服务的异常：消息为错误描述，错误码交给结果监听（0 表示成功，所以错误码从 1 起）。
 */
public class AMapException extends Exception {
	public static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";
	public static final String ERROR_UNKNOWN = "未知的错误";
	public static final int CODE_INVALID_PARAMETER = 1;
	public static final int CODE_UNKNOWN = 2;

	private final int errorCode;

	public AMapException(String errorMessage) {
		super(errorMessage);
		// Only an exact match of ERROR_INVALID_PARAMETER gives code 1. Any other text, including
		// null, gives 2.
		errorCode = ERROR_INVALID_PARAMETER.equals(errorMessage) ? CODE_INVALID_PARAMETER : CODE_UNKNOWN;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
