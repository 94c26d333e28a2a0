package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;

/**
 * A web page in its own screen: the extras (title, url, insertid, inserttype, opennew) are handed
 * to a WebBrowserFragment, whose page title fills the title bar when none is given.
 */
public class SurveyWebView extends BaseFragmentActivity implements View.OnClickListener, WebTitleCallback
{
	private WebBrowserFragment browserFragment;
	private TextView titleView;
	private View backButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		titleView = (TextView) findViewById(R.id.bar_title);
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		browserFragment = (WebBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (browserFragment == null)
		{
			browserFragment = new WebBrowserFragment();
			browserFragment.setArguments(getIntent().getExtras());
			browserFragment.setCallback(this);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, browserFragment).commit();
		}
		else
			browserFragment.setCallback(this);
	}

	@Override
	public void setTitle(String title)
	{
		titleView.setText(title);
	}

	@Override
	public void updateState(boolean enabled, String title)
	{
		if (title != null && title.length() > 0)
			titleView.setText(title);
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
			browserFragment.handleBack(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (browserFragment.onKeyEvent(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
