// Stand-in for the Weibo SDK's posting calls (obfuscated com.sina.weibo.sdk.c.d_2): posts to the Weibo API at a base URL from the system property weibo.api.base or setBaseUrl.
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StatusesAPI
{
	private static final String DEFAULT_BASE_URL = "https://api.weibo.com/2/";
	private static volatile String baseUrl;

	private final Oauth2AccessToken accessToken;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public StatusesAPI(Oauth2AccessToken accessToken)
	{
		this.accessToken = accessToken;
	}

	/** Points the calls at another server; null goes back to the system property or the default. */
	public static void setBaseUrl(String url)
	{
		baseUrl = url;
	}

	static String baseUrl()
	{
		String url = baseUrl != null ? baseUrl : System.getProperty("weibo.api.base", DEFAULT_BASE_URL);
		return url.endsWith("/") ? url : url + "/";
	}

	/** Posts a text. */
	public void update(String status, RequestListener listener)
	{
		postForm("statuses/update.json", "status=" + encode(status), listener);
	}

	/** Posts a text with a picture that is at imageUrl. */
	public void uploadUrlText(String status, String imageUrl, RequestListener listener)
	{
		postForm("statuses/upload_url_text.json", "status=" + encode(status) + "&url=" + encode(imageUrl), listener);
	}

	/** Posts a text with a picture. */
	public void upload(final String status, final Bitmap picture, final RequestListener listener)
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		if (picture != null)
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		final String boundary = "----weibo" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try
		{
			writePart(body, boundary, "access_token", null, accessToken.getToken().getBytes(StandardCharsets.UTF_8));
			writePart(body, boundary, "status", null, status.getBytes(StandardCharsets.UTF_8));
			writePart(body, boundary, "pic", "pic.png", png.toByteArray());
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			deliverError(listener, e.toString());
			return;
		}
		post("statuses/upload.json", "multipart/form-data; boundary=" + boundary, body.toByteArray(), listener);
	}

	private void postForm(String path, String form, RequestListener listener)
	{
		String body = "access_token=" + encode(accessToken.getToken()) + "&" + form;
		post(path, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8), listener);
	}

	private void post(final String path, final String contentType, final byte[] body, final RequestListener listener)
	{
		new Thread("weibo-request")
		{
			@Override
			public void run()
			{
				HttpURLConnection connection = null;
				try
				{
					connection = (HttpURLConnection) new URL(com.fenneLin.http.HttpRequest.rewriteUrl(baseUrl() + path)).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", contentType);
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
					int code = connection.getResponseCode();
					InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
					final String response = in == null ? "" : read(in);
					if (code == HttpURLConnection.HTTP_OK)
						mainHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (listener != null)
									listener.onComplete(response);
							}
						});
					else
						deliverError(listener, response);
				}
				catch (IOException e)
				{
					deliverError(listener, e.toString());
				}
				finally
				{
					if (connection != null)
						connection.disconnect();
				}
			}
		}.start();
	}

	private void deliverError(final RequestListener listener, final String message)
	{
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
					listener.onWeiboException(new WeiboException(message));
			}
		});
	}

	private static void writePart(OutputStream out, String boundary, String name, String fileName, byte[] data) throws IOException
	{
		StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
		head.append("Content-Disposition: form-data; name=\"").append(name).append('"');
		if (fileName != null)
			head.append("; filename=\"").append(fileName).append("\"\r\nContent-Type: image/png");
		head.append("\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.UTF_8));
		out.write(data);
		out.write("\r\n".getBytes(StandardCharsets.UTF_8));
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;)
			buffer.write(chunk, 0, n);
		in.close();
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String encode(String value)
	{
		try
		{
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
