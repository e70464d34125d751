package com.qihoo360.accounts.core.http;

/**
 * Checked exception carrying an integer error code that the async wrappers forward to
 * exceptionCaught.
 */
public class HttpRequestException extends Exception {

	private static final long serialVersionUID = 7698630310529292336L;
	/**
	 * Set once at construction; both constructors require it.
	 */
	private final int errorCode;

	public HttpRequestException(int code, String detailMessage) {
		super(detailMessage);
		errorCode = code;
	}

	public HttpRequestException(int code, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		errorCode = code;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
