package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;

/**
 * A web page opened from the store (surveys, activities, links): the intent's extras ("url",
 * "title", "insertid", "inserttype") are the browser fragment's arguments, and the page's title
 * becomes the screen's.
 */
public class SurveyWebView extends BaseFragmentActivity implements WebTitleCallback {
	private WebBrowserFragment browser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		browser = new WebBrowserFragment();
		browser.setArguments(getIntent().getExtras());
		browser.setCallback(this);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, browser).commit();
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	@Override
	public void updateState(boolean enabled, String title) {
		setTitle(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && browser.canGoBack()) {
			browser.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
