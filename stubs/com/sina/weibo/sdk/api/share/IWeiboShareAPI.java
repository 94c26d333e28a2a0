// Stand-in for the Weibo SDK's share API (obfuscated com.sina.weibo.sdk.api.a.h).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI
{
	boolean registerApp();

	/** Hands a share result that came back in the intent to the handler; false when the intent holds none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
