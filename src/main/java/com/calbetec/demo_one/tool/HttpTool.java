/*
 * Sends POST requests in two ways and returns the reply body as UTF-8 text. One way sends a JSON
 * body over HttpURLConnection with 10-second timeouts and an optional Cookie header. The other
 * sends a multipart form through the Apache client. The multipart request in flight is kept in a
 * static field so that closeSubmit, called from another thread, can abort it. Both calls block and
 * throw IOException on network failure.
 */
package com.calbetec.demo_one.tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts to the server: JSON bodies, and multipart forms with files.
 */
public class HttpTool {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * volatile so that closeSubmit on another thread sees the request stored by SubmitPost. It
	 * holds one request at a time, the most recently started.
	 */
	private static volatile HttpPost submit;

	public static String sendHttp(String path, String json) throws IOException {
		return sendHttp(path, json, null);
	}

	/** Posts the JSON text as the body, with the session cookie when one is given; returns the reply. */
	public static String sendHttp(String path, String json, String sessionid) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		if (sessionid != null) {
			// sessionid becomes the whole Cookie header value, so it must already be cookie text
			// in name=value form.
			conn.setRequestProperty("Cookie", sessionid);
		}
		OutputStream out = conn.getOutputStream();
		out.write(json.getBytes(UTF8));
		out.close();
		// For codes of 400 and above the error stream is read, so a server error's body comes back
		// as text instead of an exception. Callers must inspect the text.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// in is null when an error reply has no body, and the result is then an empty string.
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		conn.disconnect();
		return new String(body.toByteArray(), UTF8);
	}

	public static String SubmitPost(String path, List<String> files, String fileName, String json, String jsonName)
			throws ClientProtocolException, IOException {
		return SubmitPost(path, files, fileName, json, jsonName, null);
	}

	/** Multipart post: each file under fileName, the JSON under jsonName, and the descriptions when given. */
	public static String SubmitPost(String path, List<String> files, String fileName, String json, String jsonName,
			String descriptions) throws ClientProtocolException, IOException {
		// Text parts are sent as text/plain in UTF-8.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(UTF8);
		ContentType text = ContentType.create("text/plain", UTF8);
		for (String file : files) {
			// Every file goes under the same part name, fileName. An empty list sends only the
			// text parts.
			builder.addBinaryBody(fileName, new File(file));
		}
		builder.addTextBody(jsonName, json, text);
		if (descriptions != null) {
			builder.addTextBody("descriptions", descriptions, text);
		}
		HttpPost post = new HttpPost(path);
		post.setEntity(builder.build());
		// Published before execute so that closeSubmit can abort the request while execute blocks.
		submit = post;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), UTF8);
		} finally {
			// The field is cleared and the client shut down on success, failure or abort alike. An
			// aborted post ends execute with an exception that reaches the caller.
			submit = null;
			client.getConnectionManager().shutdown();
		}
	}

	/** Stops the multipart post that is running. */
	public static void closeSubmit() {
		// The field is read once into a local, so a post that finishes between the check and the
		// abort cannot leave a null to call.
		HttpPost post = submit;
		if (post != null) {
			post.abort();
		}
	}
}
