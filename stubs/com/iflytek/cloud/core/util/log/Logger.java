// Stand-in for iFlytek's logger (com.iflytek.cloud.core.util.log.Logger): writes to Android's log.
package com.iflytek.cloud.core.util.log;

import android.util.Log;

public final class Logger
{
	private static final String TAG = "MscSpeechLog";

	private Logger()
	{
	}

	public static void info(String message)
	{
		Log.i(TAG, message);
	}

	public static void debug(String message)
	{
		Log.d(TAG, message);
	}
}
