/*
 * Sends a JSON object as a POST body and parses the server's reply as a JSON array, with
 * HttpUtil.getStringResult doing the transfer.
 */
package name.belvilia.andutil.scores.global;

import android.util.Log;

import name.belvilia.andutil.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonPost {

	/**
	 * Posts jsonObjSend (an empty body when it is null) to url and returns the JSON array the server
	 * answers; null when the request fails or the answer is not a JSON array.
	 */
	public static JSONArray sendHttpPost(String url, JSONObject jsonObjSend) {
		// The empty string rather than null keeps this a POST, because getStringResult sends a GET
		// when postData is null.
		String response = HttpUtil.getStringResult(url,
				jsonObjSend == null ? "" : jsonObjSend.toString());
		if (response == null) {
			return null;
		}
		try {
			return new JSONArray(response);
		} catch (JSONException e) {
			// The raw answer is logged so that an object or plain-text reply can be seen; the
			// caller only gets null.
			Log.e("AndUtil", "HttpJsonPost#sendHttpPost: answer is not a JSON array: " + response, e);
			return null;
		}
	}
}
