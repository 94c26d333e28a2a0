// Stand-in for the feedback SDK's resource lookup (com.umeng.fb.util.ResourceHelper): the app's resource ids by name, 0 when missing.
package com.umeng.fb.util;

import android.content.Context;

public final class ResourceHelper
{
	private static ResourceHelper instance;
	private static Context context;

	private ResourceHelper()
	{
	}

	public static synchronized ResourceHelper getInstance(Context c)
	{
		init(c);
		if (instance == null)
			instance = new ResourceHelper();
		return instance;
	}

	public static synchronized void init(Context c)
	{
		if (c != null)
			context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	private static int id(String name, String type)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(String name)
	{
		return id(name, "layout");
	}

	public static int getViewId(String name)
	{
		return id(name, "id");
	}

	public static int getId(String name)
	{
		return id(name, "id");
	}

	public static int getStringId(String name)
	{
		return id(name, "string");
	}

	public static int getDrawableId(String name)
	{
		return id(name, "drawable");
	}

	public static int getStyleId(String name)
	{
		return id(name, "style");
	}

	public static int getArrayId(String name)
	{
		return id(name, "array");
	}
}
