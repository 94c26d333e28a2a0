package com.fenneLin.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.baiduoauth.UrlUtil;

public class PayWebViewClient extends WebViewClient
{

	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		//解析
		if (url.startsWith(((CommonWebView)view).iScheme))
		{
			Uri uri = Uri.parse(url);
			Bundle data = UrlUtil.decodeQuery(uri.getEncodedQuery());
			MainSlidingActivity.openStoreFromBundle(view.getContext(), data);
			return true;
		}
		else if (url.startsWith("weixin://"))
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(url));
				((Activity)(view.getContext())).startActivity(intent);
			}
			catch (Exception e)
			{
				// Failure to start the app, such as when none handles the link, shows an
				// install-or-update toast.
				Toast.makeText(view.getContext(), "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		else if (url.startsWith("http://api.reader.example/pay/alipay_client.html"))
		{
			// Reads the params and redirect query values and hands them to an AlipayPayTask
			// instead of loading the page.
			Uri uri = Uri.parse(url);
			Bundle data = UrlUtil.decodeQuery(uri.getEncodedQuery());
			final String loadParams = data.getString("params");
			final String loadUrl = data.getString("redirect");

			AlipayPayTask task = new AlipayPayTask(view, loadParams, loadUrl);
			task.execute();
			return true;
		}
		else if (!url.startsWith("http://") && !url.startsWith("https://"))
		{
			// Any other scheme goes to an external app; if starting it fails the error is dropped
			// and the URL is still consumed.
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(url));
				((Activity)(view.getContext())).startActivity(intent);
			}
			catch (Exception e)
			{

			}
			return true;
		}
		else
		{
			return false;
		}
	}
}
