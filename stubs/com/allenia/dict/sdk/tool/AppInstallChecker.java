// Stand-in for the dictionary SDK's app check (com.allenia.dict.sdk.tool.AppInstallChecker): whether a package is installed at a version or later.
package com.allenia.dict.sdk.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

final class AppInstallChecker
{
	private AppInstallChecker()
	{
	}

	static boolean isInstalled(Context context, String packageName, String minVersion)
	{
		PackageInfo info;
		try
		{
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
		return info.versionName != null && compareVersions(info.versionName, minVersion) >= 0;
	}

	/** Compares dotted versions part by part as numbers: "5.10" is after "5.3". */
	private static int compareVersions(String a, String b)
	{
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++)
		{
			int na = i < pa.length ? number(pa[i]) : 0;
			int nb = i < pb.length ? number(pb[i]) : 0;
			if (na != nb)
				return na < nb ? -1 : 1;
		}
		return 0;
	}

	private static int number(String part)
	{
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end)))
			end++;
		return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
	}
}
