// Stand-in for the feedback SDK's strings (com.umeng.fb.res.StringResIds): ids of the app's resources by their names.
package com.umeng.fb.res;

import android.content.Context;

import com.umeng.fb.util.ResourceHelper;

public final class StringResIds
{
	private StringResIds()
	{
	}

	/** The resource named umeng_fb_count_down. */
	public static int getCountDownHint(Context context)
	{
		ResourceHelper.getInstance(context);
		return ResourceHelper.getStringId("umeng_fb_count_down");
	}
}
