// Stand-in for the feedback SDK's view ids (com.umeng.fb.res.ViewResIds): ids of the app's resources by their names.
package com.umeng.fb.res;

import android.content.Context;

import com.umeng.fb.util.ResourceHelper;

public final class ViewResIds
{
	private ViewResIds()
	{
	}

	/** The resource named umeng_fb_send_content. */
	public static int getInputEditId(Context context)
	{
		ResourceHelper.getInstance(context);
		return ResourceHelper.getViewId("umeng_fb_send_content");
	}

	/** The resource named umeng_fb_contact_title_text. */
	public static int getContactTitleId(Context context)
	{
		ResourceHelper.getInstance(context);
		return ResourceHelper.getViewId("umeng_fb_contact_title_text");
	}

	/** The resource named umeng_fb_contact_info. */
	public static int getContactInfoId(Context context)
	{
		ResourceHelper.getInstance(context);
		return ResourceHelper.getViewId("umeng_fb_contact_info");
	}

	/** The resource named umeng_fb_contact_line. */
	public static int getContactLineId(Context context)
	{
		ResourceHelper.getInstance(context);
		return ResourceHelper.getViewId("umeng_fb_contact_line");
	}
}
