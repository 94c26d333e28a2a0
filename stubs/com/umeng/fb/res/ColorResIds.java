// Stand-in for the feedback SDK's colours (com.umeng.fb.res.ColorResIds): ids of the app's resources by their names.
package com.umeng.fb.res;

import android.content.Context;

public final class ColorResIds
{
	private ColorResIds()
	{
	}

	/** The resource named umeng_fb_color_theme. */
	public static int getThemeColor(Context context)
	{
		return context.getResources().getIdentifier("umeng_fb_color_theme", "color", context.getPackageName());
	}

	/** The resource named umeng_fb_color_secondary. */
	public static int getSecondaryColor(Context context)
	{
		return context.getResources().getIdentifier("umeng_fb_color_secondary", "color", context.getPackageName());
	}

	/** The resource named umeng_fb_color_neutral. */
	public static int getNeutralColor(Context context)
	{
		return context.getResources().getIdentifier("umeng_fb_color_neutral", "color", context.getPackageName());
	}
}
