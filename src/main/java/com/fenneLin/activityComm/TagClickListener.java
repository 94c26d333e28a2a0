/*
 * Passes the clicked view's Integer tag to ExtraReader.applyItem as an item index; a missing tag
 * throws on unboxing.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class TagClickListener implements View.OnClickListener
{
	final ExtraReader reader;
	TagClickListener(ExtraReader reader)
	{
		this.reader = reader;
	}
	@Override
	public final void onClick(View arg0) 
	{
		int idx = (Integer) arg0.getTag();
		reader.applyItem(idx);
	}
			
}
