/*
 * Replacement for xUtils 2's HttpRequest: only holds the request method HttpUtils.send takes.
 * The app sends GET only.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET
	}
}
