// Stand-in for the dictionary SDK's resource lookup (com.allenia.dict.sdk.tool.ResourceUtil): an app resource id by type and name, 0 when missing.
package com.allenia.dict.sdk.tool;

import android.content.Context;

public final class ResourceUtil
{
	private ResourceUtil()
	{
	}

	public static int getIdentifier(Context context, String type, String name)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
