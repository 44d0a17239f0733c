/*
 * Replacement for xUtils 2's ResponseInfo: a successful reply from HttpUtils.send.
 * result is the reply body as a String (typed T; the app uses RequestCallBack<Object>).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
