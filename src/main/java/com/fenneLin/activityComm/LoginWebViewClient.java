/*
 * Watches page loads in the CommonLogin web view to route third-party sign-in. Loads aimed at the
 * WeChat or Weibo authorization pages have their query parsed, and the values go to ShareManager's
 * native auth, with the redirect URL kept on the login activity. A load of the sign-in completion
 * page reads account data from its query and applies it through CommonLogin. On success it returns
 * a result to the caller and closes the activity. Finished pages hide the progress bar and capture
 * cookies.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenneLin.baiduoauth.UrlUtil;
import com.fenneLin.baidupcs.BaiduPCS;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.PayWebViewClient;

final class LoginWebViewClient extends PayWebViewClient
{
	final CommonLogin login;
	LoginWebViewClient(CommonLogin login)
	{
		this.login = login;
	}
	@Override
	public void onPageFinished(WebView vView, String vUrl)
	{
		super.onPageFinished(vView, vUrl);
		login.progressBar.setVisibility(View.GONE);
		// Cookies are taken from the first finished page that yields any; a null result leaves the
		// field empty, so the next page tries again.
		if (TextUtils.isEmpty(login.cookies))
			login.cookies = CookieManager.getInstance().getCookie(Uri.parse(vUrl).getHost());
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String rawUrl)
	{
		// Returning true stops the web view from loading the page itself.
		if(rawUrl.startsWith("https://open.weixin.qq.com"))
		{
			Uri uri = Uri.parse(rawUrl);
			Bundle bundle = UrlUtil.decodeQuery(uri.getEncodedQuery());
			login.wxRedirectUrl = bundle.getString("redirect_uri");
			String appId = bundle.getString("appid");
			String scope = bundle.getString("scope");
			String state = bundle.getString("state");
			ShareManager.getInstance().startWeChatAuth( login,appId, scope, state, login.loginCallback);
			return true;
		}
		else if(rawUrl.startsWith("https://api.weibo.com") && -1 != rawUrl.indexOf("readerapp.example")){
			Uri uri = Uri.parse(rawUrl);
			Bundle bundle = UrlUtil.decodeQuery(uri.getEncodedQuery());
			String redirectUri = bundle.getString("redirect_uri");
			String redirectHost = redirectUri == null ? null : Uri.parse(redirectUri).getHost();
			// The host must equal the app domain or end with a dot before it, ignoring case. For
			// example "a.readerapp.example" passes, while "xreaderapp.example" fails. On failure
			// the load is swallowed and no auth starts.
			if (redirectHost == null || !(redirectHost.equalsIgnoreCase("readerapp.example") || redirectHost.toLowerCase().endsWith(".readerapp.example")))
				return true;
			login.weiboRedirectUrl = redirectUri;
			String appId = bundle.getString("client_id");
			String scope = bundle.getString("scope");
			String state = bundle.getString("state");
			ShareManager.getInstance().startWeiboAuth( login,appId, scope, login.loginCallback);
			return true;
		}
		else if(rawUrl.startsWith("http://sso.readerapp.example/post_signin")){
			Uri uri = Uri.parse(rawUrl);
			Bundle bundle = UrlUtil.decodeQuery(uri.getEncodedQuery());
			String provider = bundle.getString("provider");
			boolean ok = true;
			if (!TextUtils.isEmpty(provider) && provider.equals("baidu")) {
				BaiduPCS pcs = BaiduPCS.getInstance(login);
				// A session is created first if none exists, because readFromBundle is called on
				// it next.
				if (pcs.getOauthClient().getSession() == null)
					pcs.getOauthClient().initSession(login);
				pcs.getOauthClient().getSession().readFromBundle(bundle);
				// Long.parseLong throws NumberFormatException on a missing or non-numeric user_id,
				// and nothing here catches it.
				pcs.setBaiduUid(Long.parseLong(bundle.getString("user_id")));
				pcs.setBaiduUserName(bundle.getString("username"));
				pcs.setBaiduPortrait(bundle.getString("image_url"));
				// If a login already exists, only the Baidu session is updated, ok stays true and
				// the activity still finishes.
				if(!InforSyn.getInstance().isLogin(login)){
					if(!CommonLogin.handleLoginBundle(login, bundle)){
						ok = false;
						Toast.makeText(login.getApplicationContext(), "~~登录失败~~", Toast.LENGTH_SHORT).show();
					} else
						CommonLogin.onLoginDone();
				}
			}
			else{
				if(!CommonLogin.handleLoginBundle(login, bundle)){
					ok = false;
					Toast.makeText(login.getApplicationContext(), "~~登录失败~~", Toast.LENGTH_SHORT).show();
				} else
					CommonLogin.onLoginDone();
			}
			// After a failed login the activity stays open behind the toast.
			if (ok) {
				Intent intent = new Intent();
				intent.putExtra("default_intent_key", login.resultKey);
				login.setResult(Activity.RESULT_OK,intent);
				login.finish();
			}
			return true;
		}
		return super.shouldOverrideUrlLoading(view, rawUrl);
	}
}
