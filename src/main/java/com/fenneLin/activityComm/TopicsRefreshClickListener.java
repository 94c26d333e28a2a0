/*
 * Calls the topics activity's sharePublish on every click, whatever view was clicked.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class TopicsRefreshClickListener implements View.OnClickListener {
	
	final Activity_BookRelatedCommentTopics owner;


	TopicsRefreshClickListener(Activity_BookRelatedCommentTopics activity_BookRelatedCommentTopics) {
		owner = activity_BookRelatedCommentTopics;
	}

	@Override
	public void onClick(View v) {
		owner.sharePublish();
	}
}
