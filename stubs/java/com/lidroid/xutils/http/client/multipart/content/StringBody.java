/*
 * Replacement for xUtils 2's StringBody: a text part of a multipart body, sent as
 * text/plain; charset=UTF-8, handed on to httpmime's StringBody.
 */
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;

import java.io.UnsupportedEncodingException;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {

	public StringBody(String text) throws UnsupportedEncodingException {
		super(text, ContentType.create("text/plain", Consts.UTF_8));
	}
}
