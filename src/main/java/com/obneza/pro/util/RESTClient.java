package com.obneza.pro.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.obneza.pro.model.Credentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.droidparts.net.http.HTTPResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's REST client: HTTP over HttpURLConnection, authenticated with
 * Basic auth from the current account. A 401 answer comes back as code -1 with an empty body,
 * which BaseRequestTask.checkResponse reads as "login required".
 */
public class RESTClient {

	/**
	 * Read on every request, so a later setCredentials applies from the next request on.
	 */
	private Credentials credentials;

	public RESTClient(Context ctx) {
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	public HTTPResponse get(String url) {
		return request("GET", url, null, null);
	}

	public HTTPResponse postJson(String url, JSONObject json) {
		return request("POST", url, "application/json", json.toString());
	}

	public HTTPResponse postForm(String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Keys and values are percent-encoded and pairs are joined by '&'. An empty map still
			// posts an empty body.
			body.append(body.length() > 0 ? "&" : "").append(Uri.encode(e.getKey()))
					.append('=').append(Uri.encode(e.getValue()));
		}
		return request("POST", url, "application/x-www-form-urlencoded", body.toString());
	}

	public JSONArray getJSONArray(String url) {
		HTTPResponse response = get(url);
		try {
			return new JSONArray(response.body);
		} catch (JSONException e) {
			// A body that is not JSON, such as an error text or the empty body of a 401, becomes
			// an unchecked HTTPException with the status code and the trimmed body.
			throw sneakyThrow(new org.droidparts.net.http.HTTPException(response.code, response.body.trim()));
		}
	}

	public JSONObject getJSONObject(String url) {
		HTTPResponse response = get(url);
		try {
			return new JSONObject(response.body);
		} catch (JSONException e) {
			throw sneakyThrow(new org.droidparts.net.http.HTTPException(response.code, response.body.trim()));
		}
	}

	private HTTPResponse request(String method, String url, String contentType, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			if (credentials != null) {
				String auth = credentials.login + ":" + credentials.password;
				// NO_WRAP keeps the Base64 value on one line, because a line break would end the
				// header.
				conn.setRequestProperty("Authorization", "Basic "
						+ Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP));
			}
			if (body != null) {
				conn.setDoOutput(true);
				// The body is written as UTF-8 just below, so the charset is declared to match.
				conn.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				conn.disconnect();
				return response(-1, "");
			}
			// HttpURLConnection throws from getInputStream for codes of 400 and up, so those read
			// the error stream instead. That stream can be null, which leaves an empty body.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				if (in != null) {
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;) {
						bytes.write(buf, 0, n);
					}
				}
			} finally {
				if (in != null) {
					in.close();
				}
				conn.disconnect();
			}
			// Decoded as UTF-8 whatever charset the response declares.
			return response(code, bytes.toString("UTF-8"));
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	private static HTTPResponse response(int code, String body) {
		HTTPResponse response = new HTTPResponse();
		response.code = code;
		response.body = body;
		return response;
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Never returns. The return type only lets callers write "throw sneakyThrow(...)" so the
		// compiler sees that the path ends.
		throw (T) thrown;
	}

}
