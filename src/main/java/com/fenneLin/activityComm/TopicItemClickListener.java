package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a row click to the row view's own click handling, so the row's own click listener
 * decides what happens.
 */
final class TopicItemClickListener implements AdapterView.OnItemClickListener
	{
		final Activity_BookRelatedCommentTopics topics;
		TopicItemClickListener(Activity_BookRelatedCommentTopics activity_bookrelatedcommenttopics)
			{
				topics = activity_bookrelatedcommenttopics;
			}

		@Override
		public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
			{
				view.performClick();
			}
	}
