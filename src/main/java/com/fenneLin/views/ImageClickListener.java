/*
 * Opens the picture browser on a clicked image. The clicked view's Integer tag is the start index,
 * and the topic detail's iOthers array supplies the list of image URLs.
 */
package com.fenneLin.views;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityComm.WebPictureBrowserFragment;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookshare.BookShareMeta;

import java.util.ArrayList;
import java.util.Collections;

final class ImageClickListener implements View.OnClickListener
{
	final BookBarDetailBaseView view;
	ImageClickListener(BookBarDetailBaseView view)
	{
		this.view = view;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		int index = (Integer) v.getTag();
		BookShareMeta.MbookSmallBarTopicDetail topicDetail = (BookShareMeta.MbookSmallBarTopicDetail) view.data;
		Bundle bundle = new Bundle();
		ArrayList<String> iOthers = new ArrayList<String>();
		// iOthers is copied into an ArrayList because putStringArrayList takes one; the tag index
		// travels separately as image_index.
		Collections.addAll(iOthers, (String[]) topicDetail.iOthers);
		bundle.putStringArrayList("image_iUrls", iOthers);
		bundle.putInt("image_index", index);
		ActivityStack.getInstance();
		ActivityStack.startTopActivityOfClass(WebPictureBrowserFragment.class, bundle);
	}
}
