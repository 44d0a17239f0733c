/*
 * Replacement for xUtils 2's MultipartEntity: a multipart/form-data request body for Apache
 * HttpClient, handed on to httpmime's MultipartEntity (addPart(String, ContentBody) is inherited).
 */
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	public MultipartEntity() {
		super();
	}
}
