/*
 * Shows a web sign-up page inside a CommonWebView under a themed toolbar whose back arrow closes
 * the screen. onCreate configures the web view, applies the theme and installs a
 * RegisterWebViewClient. It then loads a page address that carries the current user's id and
 * MyApplication.appId, after passing that address through HttpRequest.rewriteUrl.
 */
package com.fenneLin.activityComm;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.SkinProgressBar;

public class Cmcc_Register_v2 extends BaseActivity implements android.view.View.OnClickListener {

	private ImageView backImg;
	private AlignedTextView titleText;
	private ImageView actionButton;
	private CommonWebView webView;
	SkinProgressBar progressBar;

	@Override
	public final void applyTheme()
	{
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.maincover,new int[0]));
		findViewById(R.id.toolbar).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bkg,new int[] {0}));
		this.backImg.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.arrowleft,new int[0]));
		this.backImg.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.closebutton,new int[] {0}));
		// The title gets both the day and the night value of colour slot 0.
		this.titleText.setColors(SkinManager.getInstance().colors[0],SkinManager.getInstance().nightColors[0]);
	}

	@Override
	public void onClick(View v) {
		if (v == backImg) {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_register_v2);
		titleText = (AlignedTextView) findViewById(R.id.title);
		this.titleText.setLayoutMode(2);
		// The title also gets this listener, but onClick reacts only to the back image, so tapping
		// the title does nothing.
		titleText.setOnClickListener(this);
		titleText.setRichText("移动注册");
		backImg=(ImageView)findViewById(R.id.back_image);
		backImg.setOnClickListener(this);
		actionButton=(ImageView)findViewById(R.id.action_image);
		actionButton.setVisibility(View.INVISIBLE);
		webView=(CommonWebView)findViewById(R.id.login_webview);
		// Wide viewport together with overview mode lays the page out at its own width and zooms
		// out to fit the screen.
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setLoadsImagesAutomatically(true);
		// Lets the web view keep form data typed into the sign-up page, but not passwords.
		this.webView.getSettings().setSaveFormData(true);
		this.webView.getSettings().setSavePassword(false);
		this.webView.getSettings().setSupportZoom(true);
		progressBar= (SkinProgressBar) findViewById(R.id.login_progressbar);
		// The theme is applied only after backImg and titleText have been looked up, because
		// applyTheme uses both.
		applyTheme();
		// The client is installed before loadUrl, so it also handles the first page load.
		this.webView.setWebViewClient(new RegisterWebViewClient(this));
		StringBuilder url = new StringBuilder("https://api.reader.example/cmcc/sign_up.html");
		// MyApplication.appId is sent as the imei parameter.
		url.append("?userId=").append(InforSyn.getInstance().getUser().getUserId()).append("&imei=").append(MyApplication.appId);
		this.webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(url.toString()));
	}

}
