// Stand-in for the feedback SDK's logger (com.umeng.fb.util.FeedbackLog): Android's log.
package com.umeng.fb.util;

import android.util.Log;

public final class FeedbackLog
{
	private FeedbackLog()
	{
	}

	public static void debug(String tag, String message)
	{
		Log.d(tag, message);
	}
}
