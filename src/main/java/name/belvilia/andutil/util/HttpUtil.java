/*
 * Performs blocking HTTP requests with HttpURLConnection and returns response bodies as UTF-8
 * strings, plus helpers that build form-encoded bodies. createPostData encodes a Bundle through
 * encode, and httpPost and getStringResult send it. Any I/O error or non-2xx status becomes null
 * instead of an exception. The calls block, so they cannot run on Android's main thread.
 */
package name.belvilia.andutil.util;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtil {

	/**
	 * One charset for the request body, the declared content type, URL encoding and response
	 * decoding alike.
	 */
	private static final String UTF_8 = "UTF-8";

	/**
	 * The body of the response to url: a GET, or a POST of postData when that is not null. Null
	 * when the request fails, including any status outside 2xx.
	 */
	public static String getStringResult(String url, String postData) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Null postData means GET; an empty string still sends a POST with a zero-length body.
			if (postData != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + UTF_8);
				// The stream is closed before getResponseCode, so the whole body is written before
				// the status is read.
				OutputStream out = connection.getOutputStream();
				try {
					out.write(postData.getBytes(UTF_8));
				} finally {
					out.close();
				}
			}
			// getResponseCode sends the request if needed and waits for the status line.
			int status = connection.getResponseCode();
			// For example, 204 passes and is read as an empty body, while 404 or 500 return null.
			if (status < 200 || status > 299) {
				Log.w(LOG_TAG, "HttpUtil#getStringResult: status " + status + " from " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// Reads 4096-byte chunks until -1 and decodes only at the end, so a multi-byte
				// UTF-8 character split across two chunks still decodes whole.
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				return body.toString(UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(LOG_TAG, "HttpUtil#getStringResult: request to " + url + " failed.", e);
			return null;
		} finally {
			// Runs after every return, the null ones included, so each connection is released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Posts form data (see {@link #createPostData(Bundle)}) to url; returns the response body, or
	 * null when the request fails.
	 */
	public static String httpPost(String url, String postData) {
		return getStringResult(url, postData);
	}

	/**
	 * The bundle's entries as form data, "key=value" pairs joined by '&', both sides encoded.
	 */
	public static String createPostData(Bundle data) {
		StringBuilder sb = new StringBuilder();
		// The order follows Bundle.keySet, which is not sorted; an empty bundle gives the empty
		// string.
		for (String key : data.keySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// String.valueOf turns a null value into "null" before encoding; key "a b" with value
			// 5 becomes a+b=5.
			sb.append(encode(key)).append('=').append(encode(String.valueOf(data.get(key))));
		}
		return sb.toString();
	}

	/**
	 * URL-encodes s in UTF-8; null becomes the empty string, so an absent value is sent empty.
	 */
	public static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, UTF_8);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available in Java, so this only satisfies the checked exception.
			throw new RuntimeException(e);
		}
	}

	static private final String LOG_TAG = "AndUtil";
}
