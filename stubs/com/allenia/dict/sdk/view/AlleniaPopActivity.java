// Stand-in for the dictionary SDK's look-up popup (com.allenia.dict.sdk.view.AlleniaPopActivity): shows the word and the meaning the dictionary server gives, from a base URL set by the system property allenia.dict.base or setBaseUrl.
package com.allenia.dict.sdk.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AlleniaPopActivity extends Activity
{
	private static final String DEFAULT_BASE_URL = "http://3g.dict.cn";
	private static volatile String baseUrl;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	TextView wordView;
	TextView meaningView;

	/** Points the look-ups at another server; null goes back to the system property or the default. */
	public static void setBaseUrl(String url)
	{
		baseUrl = url;
	}

	public static String baseUrl()
	{
		String url = baseUrl != null ? baseUrl : System.getProperty("allenia.dict.base", DEFAULT_BASE_URL);
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String keyword = getIntent().getStringExtra("search_key");
		String related = getIntent().getStringExtra("related_keys");

		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setPadding(padding, padding, padding, padding);
		wordView = new TextView(this);
		wordView.setTextSize(22);
		wordView.setText(keyword);
		page.addView(wordView);
		meaningView = new TextView(this);
		meaningView.setText("…");
		page.addView(meaningView);
		if (related != null && related.length() > 0)
		{
			TextView relatedView = new TextView(this);
			relatedView.setText(related);
			page.addView(relatedView);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(page);
		setContentView(scroll);
		scroll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		lookUp(keyword);
	}

	/** GET base/search?q=word&appid=..&deviceid=..&subid=..: the meaning as text. */
	private void lookUp(String keyword)
	{
		Uri.Builder uri = Uri.parse(baseUrl()).buildUpon().appendPath("search")
				.appendQueryParameter("q", keyword == null ? "" : keyword);
		for (String[] extra : new String[][] {{"appid", "allenia_sdk_id"}, {"deviceid", "allenia_sdk_deviceId"}, {"subid", "allenia_sdk_sub_id"}})
		{
			String value = getIntent().getStringExtra(extra[1]);
			if (value != null)
				uri.appendQueryParameter(extra[0], value);
		}
		final String url = uri.build().toString();
		new Thread("allenia-lookup")
		{
			@Override
			public void run()
			{
				String meaning;
				HttpURLConnection connection = null;
				try
				{
					connection = (HttpURLConnection) new URL(com.fenneLin.http.HttpRequest.rewriteUrl(url)).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(15000);
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
						meaning = read(connection.getInputStream());
					else
						meaning = "查询失败 (" + connection.getResponseCode() + ")";
				}
				catch (IOException e)
				{
					meaning = "网络连接错误";
				}
				finally
				{
					if (connection != null)
						connection.disconnect();
				}
				final String text = meaning;
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						meaningView.setText(text);
					}
				});
			}
		}.start();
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
}
