// Stand-in for the dictionary SDK's logger (com.allenia.dict.sdk.tool.AlleniaLogger): Android's log, debug lines only when the SDK's debug flag is on.
package com.allenia.dict.sdk.tool;

import android.util.Log;

final class AlleniaLogger
{
	private AlleniaLogger()
	{
	}

	static void debug(String tag, String message)
	{
		if (AlleniaManager.sdkDebugEnabled)
			Log.d(tag, message);
	}

	static void info(String tag, String message)
	{
		if (AlleniaManager.sdkDebugEnabled)
			Log.i(tag, message);
	}

	static void error(String tag, Throwable e)
	{
		Log.e(tag, String.valueOf(e), e);
	}
}
