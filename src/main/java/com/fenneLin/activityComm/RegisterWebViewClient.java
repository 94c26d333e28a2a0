/*
 * WebView client for the registration page: hides the progress bar whenever a page finishes, and
 * intercepts the sign-up result URL to read mobile and password from its query and close the
 * activity with them.
 */
package com.fenneLin.activityComm;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fenneLin.baiduoauth.UrlUtil;
import com.fenneLin.util.DebugLog;
import com.fenneLin.views.PayWebViewClient;

final class RegisterWebViewClient extends PayWebViewClient
{
	final Cmcc_Register_v2 register;
	RegisterWebViewClient(Cmcc_Register_v2 register)
	{
		this.register = register;
	}
	@Override
	public void onPageFinished(WebView vView, String vUrl)
	{
		super.onPageFinished(vView, vUrl);
		register.progressBar.setVisibility(View.GONE);
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String rawUrl)
	{
		// Returning true keeps the WebView from loading the result page; other URLs fall through
		// to PayWebViewClient's handling.
		if(rawUrl.startsWith("http://api.readerapp.example/cmcc/sign_up_result.html"))
		{
			Uri uri = Uri.parse(rawUrl);
			Bundle bundle = UrlUtil.decodeQuery(uri.getEncodedQuery());
			String mobile = bundle.getString("mobile");
			String password = bundle.getString("password");
			DebugLog.logWithCaller(">>>>>>>>>>>>>>>>>>>>>>>>>>>>mobile = " + bundle.getString("mobile"));
			view.post(new RegisterResultRunnable(this,mobile,password));
			return true;
		}
		return super.shouldOverrideUrlLoading(view, rawUrl);
	}
}
