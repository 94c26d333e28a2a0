package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.syn.InforSyn;

/**
 * The points mall: a web page (the "url" extra, else the mall's list), asked for as the signed-in
 * user, whose back key walks its history; its host hears the page title and gets a refresh button
 * once a page is shown.
 */
public final class MallFragment extends BaseFragment
{
	static final String MALL_URL = "http://mall.readerapp.example/1/list";

	private WebView webView;
	private ThemeableView callback;
	private Bundle extras;

	public final void setCallback(ThemeableView callback)
	{
		this.callback = callback;
	}

	public final void setExtras(Bundle extras)
	{
		this.extras = extras;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// The callback may be unset; the page still loads.
				if (callback != null)
				{
					callback.setTitle(view.getTitle());
					// The refresh button appears only once a page has finished loading.
					callback.showRightButton();
				}
			}
		});
		String url = extras != null ? extras.getString("url") : null;
		// The signed-in user's headers go with this first load only, not with later navigation
		// inside the page.
		webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(url != null ? url : MALL_URL), InforSyn.getInstance().userHeaders());
		return webView;
	}

	/**
	 * With no history left, the whole screen closes.
	 */
	public final void goBack()
	{
		if (webView != null && webView.canGoBack())
			webView.goBack();
		else
			getActivity().finish();
	}

	public final void refresh()
	{
		if (webView != null)
			webView.reload();
	}

	/**
	 * False when there is no history, so the host handles the back key itself.
	 */
	public final boolean handleKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent evt)
	{
		return handleKeyDown(keyCode, evt);
	}
}
