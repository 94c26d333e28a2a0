/*
 * Copies each rating change into the static sPublishData draft, and ignores changes when no draft
 * exists.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.RatingChangeListener;

final class PublishRatingListener implements RatingChangeListener {
	final BookBarBookSharePublish publish;
	PublishRatingListener(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onValueChanged(float rating) {
		if(BookBarBookSharePublish.sPublishData != null)
		{
			BookBarBookSharePublish.sPublishData.rating = rating;
		}
	}
}
