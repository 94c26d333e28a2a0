// Stand-in for the dictionary SDK's settings store (com.allenia.dict.sdk.tool.PrefsStore): the SDK's own shared preferences.
package com.allenia.dict.sdk.tool;

import android.content.Context;
import android.content.SharedPreferences;

final class PrefsStore
{
	private static PrefsStore instance;

	private final SharedPreferences prefs;

	private PrefsStore(Context context)
	{
		prefs = context.getApplicationContext().getSharedPreferences("allenia_sdk", Context.MODE_PRIVATE);
	}

	static synchronized PrefsStore getInstance(Context context)
	{
		if (instance == null)
			instance = new PrefsStore(context);
		return instance;
	}

	String getString(String key)
	{
		return prefs.getString(key, null);
	}

	void putString(String key, String value)
	{
		prefs.edit().putString(key, value).apply();
	}
}
