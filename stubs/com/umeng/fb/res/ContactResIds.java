// Stand-in for the feedback SDK's contact arrays (com.umeng.fb.res.ContactResIds): ids of the app's resources by their names.
package com.umeng.fb.res;

import android.content.Context;

import com.umeng.fb.util.ResourceHelper;

public final class ContactResIds
{
	private ContactResIds()
	{
	}

	/** The resource named umeng_fb_contact_type_array. */
	public static int getContactLabelArray(Context context)
	{
		ResourceHelper.getInstance(context);
		return ResourceHelper.getArrayId("umeng_fb_contact_type_array");
	}
}
