// Stand-in for the Weibo SDK's sign-in callback (obfuscated com.sina.weibo.sdk.a.d_2).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener
{
	/** Signed in: the bundle holds uid, access_token and expires_in (seconds). */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
