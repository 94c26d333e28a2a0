/*
 * Dispatches clicks on the publish screen's three image slots by comparing the clicked view, by
 * identity, against each slot's delete view and root layout in turn; a view matching none of the
 * six is ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.util.StringUtils;

/**
 * Delete views remove the image in slot 0 to 2; tapping a slot starts a pick only when that
 * slot has no image path yet.
 */
final class PublishClickListener implements View.OnClickListener {
	final BookBarBookSharePublish publish;
	PublishClickListener(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onClick(View v) {
		// Slots 1, 2 and 3 map to indices 0, 1 and 2 for removeImage.
		if(v == publish.imageSlot1.leftImage)
		{
			BookBarBookSharePublish.removeImage(publish, 0);
		}
		else if(v == publish.imageSlot2.leftImage)
		{
			BookBarBookSharePublish.removeImage(publish, 1);
		}
		else if(v == publish.imageSlot3.leftImage)
		{
			BookBarBookSharePublish.removeImage(publish, 2);
		}
		else if(v == publish.imageSlot1.rootLayout)
		{
			// The tapped root layout itself, not an index, is handed to requestImagePicker.
			if(StringUtils.isEmpty(publish.imageSlot1.label))
			{
				BookBarBookSharePublish.requestImagePicker(publish, v);
			}
		}
		else if(v == publish.imageSlot2.rootLayout)
		{
			if(StringUtils.isEmpty(publish.imageSlot2.label))
			{
				BookBarBookSharePublish.requestImagePicker(publish, v);
			}
		}
		else if(v == publish.imageSlot3.rootLayout)
		{
			if(StringUtils.isEmpty(publish.imageSlot3.label))
			{
				BookBarBookSharePublish.requestImagePicker(publish, v);
			}
		}
	}
}
