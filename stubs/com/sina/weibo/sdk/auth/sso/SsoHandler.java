// Stand-in for the Weibo SDK's sign-in through the Weibo app (obfuscated com.sina.weibo.sdk.a.a.a_2): the Weibo app is not installed, so a sign-in is cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler
{
	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo)
	{
		this.activity = activity;
		this.authInfo = authInfo;
	}

	/** Asks the Weibo app to sign in; with no Weibo app the listener is told the sign-in was cancelled. */
	public void authorize(WeiboAuthListener listener)
	{
		this.listener = listener;
		if (listener != null)
			listener.onCancel();
	}

	/** Hands the result that the Weibo app sent back to the activity to the listener of authorize. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data)
	{
		if (listener == null)
			return;
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null)
			listener.onComplete(data.getExtras());
		else
			listener.onCancel();
	}
}
