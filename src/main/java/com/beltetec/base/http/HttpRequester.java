/*
 * Each call starts its own thread, so requests may overlap and finish in any order. The thread
 * encodes the map, puts the query in the URL for a GET or in the body for a POST, and reads the
 * whole answer as UTF-8. It then calls the callback from that same thread, never from the UI
 * thread.
 */
package com.beltetec.base.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request ("get" or "post", the parameters form-encoded) on a worker thread. A 2xx answer
 * goes to onSuccess with its body; any other answer, or no answer (status -1), to onFailure.
 */
public class HttpRequester {
	private static final int TIMEOUT = 15000;

	public void request(final String url, final Map<String, String> params, final String method, final HttpCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String body = null;
				try {
					String query = encode(params);
					// Any method other than "post", in any letter case, is sent as a GET.
					boolean post = "post".equalsIgnoreCase(method);
					String target = url;
					if (!post && query.length() > 0) target += (url.contains("?") ? "&" : "?") + query;
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (post) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(query.getBytes("UTF-8"));
						out.close();
					}
					status = conn.getResponseCode();
					// For 400 and above the error stream is read, and it can be null; read then
					// returns "".
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					body = read(in);
					conn.disconnect();
				} catch (Exception e) {
					// If the failure came after the status was read, that status is kept and the
					// callback still gets the exception text as body.
					body = e.toString();
				}
				// Without a callback the answer is dropped.
				if (callback == null) return;
				if (status >= 200 && status < 300) callback.onSuccess(status, body);
				else callback.onFailure(status, body);
			}
		}).start();
	}

	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		// A null map gives an empty query, so no "?" is added; a null value is sent as "key=".
		if (params == null) return "";
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		if (in == null) return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
