/*
 * Replacement for xUtils 2's HttpException: the failure HttpUtils hands to onFailure.
 * getExceptionCode() is the HTTP status of a reply >= 300, or 0 when the request failed with an
 * IO error (the cause is then kept).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
