// Stand-in for the Baidu OAuth SDK's client: the session comes from the app's sign-in page (no authorization dialog is shown); Open API calls go over HTTP, to the base URL of system property reader.server when it is set.
package com.fenneLin.baiduoauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Baidu {
	private BaiduSession session;

	/**
	 * clientId is not kept in this stub, unlike Baidu's client, which uses it as the app's key
	 * when signing in.
	 */
	public Baidu(String clientId, Context context) {
		init(context);
	}

	public void init(Context context) {
		if (session == null)
			initSession(context);
	}

	public void initSession(Context context) {
		session = new BaiduSession(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public BaiduSession getSession() {
		return session;
	}

	public boolean isSessionValid() {
		return session != null && session.isValid();
	}

	public String getAccessToken() {
		return session != null ? session.getAccessToken() : "";
	}

	public String getRefreshToken() {
		return session != null ? session.getRefreshToken() : "";
	}

	public long getExpiresIn() {
		return session != null ? session.getExpiresIn() : 0;
	}

	public void clearAccessToken() {
		if (session != null)
			session.clear();
	}

	/** There is no authorization dialog: a valid session completes at once, otherwise the sign-in is cancelled. */
	public void authorize(Activity activity, String[] permissions, boolean buttonOnly, BaiduAuthListener listener) {
		if (!isSessionValid()) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", getAccessToken());
		values.putString("refresh_token", getRefreshToken());
		values.putString("expires_in", String.valueOf(getExpiresIn()));
		listener.onComplete(values);
	}

	/** Calls an Open API with the session's token; the answer's text, or a BaiduException for an error answer. */
	public String request(String url, Bundle params, String method) throws IOException, BaiduException {
		StringBuilder query = new StringBuilder("access_token=").append(URLEncoder.encode(getAccessToken(), "UTF-8"));
		if (params != null)
			for (String key : params.keySet())
				query.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
		boolean post = "POST".equalsIgnoreCase(method);
		String target = url + (post ? "" : (url.contains("?") ? "&" : "?") + query);
		HttpURLConnection conn = (HttpURLConnection) new URL(com.fenneLin.http.HttpRequest.rewriteUrl(target)).openConnection();
		try {
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.getOutputStream().write(query.toString().getBytes("UTF-8"));
			}
			boolean ok = conn.getResponseCode() < 400;
			InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			String text = out.toString("UTF-8");
			if (!ok || text.contains("\"error_code\""))
				throw new BaiduException(text);
			return text;
		} finally {
			conn.disconnect();
		}
	}
}
