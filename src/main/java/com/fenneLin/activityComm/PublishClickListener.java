package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.util.StringUtils;

/**
 * Delete views remove the image in slot 0 to 2; tapping an image view starts a pick only when that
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
		if(v == publish.imageSlot1.deleteView)
		{
			BookBarBookSharePublish.access$1000(publish, 0);
		}
		else if(v == publish.imageSlot2.deleteView)
		{
			BookBarBookSharePublish.access$1000(publish, 1);
		}
		else if(v == publish.imageSlot3.deleteView)
		{
			BookBarBookSharePublish.access$1000(publish, 2);
		}
		else if(v == publish.imageSlot1.imageView)
		{
			if(StringUtils.isEmpty(publish.imageSlot1.imagePath))
			{
				BookBarBookSharePublish.access$1300(publish, v);
			}
		}
		else if(v == publish.imageSlot2.imageView)
		{
			if(StringUtils.isEmpty(publish.imageSlot2.imagePath))
			{
				BookBarBookSharePublish.access$1300(publish, v);
			}
		}
		else if(v == publish.imageSlot3.imageView)
		{
			if(StringUtils.isEmpty(publish.imageSlot3.imagePath))
			{
				BookBarBookSharePublish.access$1300(publish, v);
			}
		}
	}
}
