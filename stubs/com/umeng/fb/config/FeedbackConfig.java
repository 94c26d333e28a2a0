// Stand-in for the feedback SDK's settings (com.umeng.fb.config.FeedbackConfig): the welcome line of a conversation, kept in shared preferences.
package com.umeng.fb.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class FeedbackConfig
{
	private static FeedbackConfig instance;

	private final SharedPreferences prefs;

	private FeedbackConfig(Context context)
	{
		prefs = context.getApplicationContext().getSharedPreferences("umeng_feedback_config", Context.MODE_PRIVATE);
	}

	public static synchronized FeedbackConfig getInstance(Context context)
	{
		if (instance == null)
			instance = new FeedbackConfig(context);
		return instance;
	}

	public boolean isWelcomeEnabled()
	{
		return prefs.getBoolean("welcome_enabled", false);
	}

	/** The welcome text, or null for the layout's own. */
	public String getWelcomeInfo()
	{
		return prefs.getString("welcome_info", null);
	}
}
