// Stand-in for iFlytek's application context holder (com.iflytek.cloud.core.util.ContextHelper).
package com.iflytek.cloud.core.util;

import android.content.Context;

public final class ContextHelper
{
	private static Context context;

	private ContextHelper()
	{
	}

	public static synchronized void init(Context applicationContext)
	{
		context = applicationContext;
	}
}
