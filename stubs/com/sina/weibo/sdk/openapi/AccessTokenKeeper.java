// Stand-in for the Weibo SDK's stored sign-in (obfuscated com.sina.weibo.sdk.c.b_2): forgets the token the app saved.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

public final class AccessTokenKeeper
{
	/** The preferences the app keeps the token in. */
	static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private AccessTokenKeeper()
	{
	}

	public static void clear(Context context)
	{
		if (context != null)
			context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND).edit().clear().commit();
	}
}
