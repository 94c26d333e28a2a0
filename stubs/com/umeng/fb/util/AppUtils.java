// Stand-in for the feedback SDK's app helpers (com.umeng.fb.util.AppUtils).
package com.umeng.fb.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppUtils
{
	private AppUtils()
	{
	}

	/** The app's key with the feedback service: the manifest's UMENG_APPKEY meta-data, "" when absent. */
	public static String getAppKey(Context context)
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object key = info.metaData == null ? null : info.metaData.get("UMENG_APPKEY");
			return key == null ? "" : String.valueOf(key);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	public static boolean hasPermission(Context context, String permission)
	{
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
