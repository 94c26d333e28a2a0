// Stand-in for the feedback SDK's link to its server (com.umeng.fb.sync): JSON over HTTP at a base URL from the system property umeng.fb.base or setBaseUrl.
package com.umeng.fb.sync;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class FeedbackServer
{
	private static final String DEFAULT_BASE_URL = "https://fb.umeng.com";
	private static volatile String baseUrl;

	private FeedbackServer()
	{
	}

	/** Points the feedback calls at another server; null goes back to the system property or the default. */
	public static void setBaseUrl(String url)
	{
		baseUrl = url;
	}

	static String baseUrl()
	{
		String url = baseUrl != null ? baseUrl : System.getProperty("umeng.fb.base", DEFAULT_BASE_URL);
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/** POSTs a JSON body to base + path; gives the answer. */
	public static String post(String path, String json) throws IOException
	{
		return request("POST", path, json);
	}

	/** GETs base + path + "?" + the encoded query pairs (name, value, name, value...); gives the answer. */
	public static String get(String path, String... query) throws IOException
	{
		StringBuilder url = new StringBuilder(path);
		for (int i = 0; i + 1 < query.length; i += 2)
			url.append(i == 0 ? '?' : '&').append(query[i]).append('=')
					.append(URLEncoder.encode(query[i + 1] == null ? "" : query[i + 1], "UTF-8"));
		return request("GET", url.toString(), null);
	}

	private static String request(String method, String path, String json) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(com.fenneLin.http.HttpRequest.rewriteUrl(baseUrl() + path)).openConnection();
		try
		{
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(method);
			if (json != null)
			{
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(json.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException(method + " " + path + ": HTTP " + code);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;)
				buffer.write(chunk, 0, n);
			in.close();
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		}
		finally
		{
			connection.disconnect();
		}
	}
}
