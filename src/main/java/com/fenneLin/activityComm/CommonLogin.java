package com.fenneLin.activityComm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.entity.User;
import com.fenneLin.misc.ShareCallback;
import com.fenneLin.syn.InforSyn;
import com.free.xsw.reader.R;

/**
 * The account's sign-in page: the sign-in server's page for the given provider ("all", or
 * "baidu" for the cloud). WeChat and Weibo sign in through their apps (LoginResultCallback hands
 * their answer back to the page); the page ends at post_signin, whose query names the user the
 * server signed in (LoginWebViewClient).
 */
public class CommonLogin extends BaseActivity implements View.OnClickListener
{
	static final String SIGNIN_URL = "http://sso.readerapp.example/signin?type=";

	WebView webView;
	ProgressBar progressBar;
	String cookies;
	String wxRedirectUrl;
	String weiboRedirectUrl;
	int resultKey;
	ShareCallback loginCallback = new LoginResultCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_login);
		resultKey = getIntent().getIntExtra("default_intent_key", 0);
		String type = getIntent().getStringExtra("login_type");
		findViewById(R.id.title_reback).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.auto_progress_atntv);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LoginWebViewClient(this));
		// An empty or missing type loads the page for "all" providers, and the address passes
		// through rewriteUrl before loading.
		webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(SIGNIN_URL + (TextUtils.isEmpty(type) ? "all" : type)));
	}

	@Override
	public void onClick(View v)
	{
		// The back button reports a failed sign-in before closing, so whatever waits on
		// FileSynHelper is not left waiting.
		FileSynHelper.getInstance().onLoginFinished(false);
		finish();
	}

	/**
	 * Keeps the user that post_signin names (uid, nickname, portrait, token, provider; a cloud
	 * sign-in names its user by user_id, username and image_url); false when it names none.
	 */
	static boolean handleLoginBundle(CommonLogin login, Bundle bundle)
	{
		// A cloud sign-in names its user by user_id, so that is read only when uid is empty.
		String id = bundle.getString("uid");
		if (TextUtils.isEmpty(id))
			id = bundle.getString("user_id");
		long userId;
		// A missing or non-numeric id makes parseLong throw, which counts as no user, as does an
		// id of zero or below.
		try {
			userId = Long.parseLong(id);
		} catch (Exception e) {
			return false;
		}
		if (userId <= 0)
			return false;
		User user = new User();
		user.setUserId(userId);
		String nick = bundle.getString("nickname");
		// Without a nickname, the username stands in.
		user.setNickName(TextUtils.isEmpty(nick) ? bundle.getString("username") : nick);
		user.setUserName(bundle.getString("username"));
		String portrait = bundle.getString("portrait");
		user.setPortrait(TextUtils.isEmpty(portrait) ? bundle.getString("image_url") : portrait);
		user.setSessionKey(bundle.getString("token"));
		user.setProvider(bundle.getString("provider"));
		// The cookies held by this screen are stored with the user.
		user.setCookie(login.cookies);
		InforSyn.getInstance().setUser(user);
		return true;
	}

	/** Tells whoever asked for the sign-in that it succeeded. */
	static void onLoginDone()
	{
		FileSynHelper.getInstance().onLoginFinished(true);
	}
}
