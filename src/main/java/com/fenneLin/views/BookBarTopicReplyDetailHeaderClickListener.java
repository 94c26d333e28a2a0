/*
 * On click, starts Activity_ShuBar_Active_Detail through ActivityStack, with the stored topic id
 * under default_intent_key and 0 under default_intent_key2.
 */
package com.fenneLin.views;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityComm.Activity_ShuBar_Active_Detail;
import com.fenneLin.activityManager.ActivityStack;

final class BookBarTopicReplyDetailHeaderClickListener implements View.OnClickListener
{
	final BookBarTopicReplyDetailHeader header;
	private final long topicId;
	
	BookBarTopicReplyDetailHeaderClickListener(BookBarTopicReplyDetailHeader header, long topicId)
	{
		this.header = header;
		this.topicId = topicId;
	}

	@Override
	public final void onClick(View v)
	{
		// Each click builds a fresh Bundle, so repeated clicks send identical extras.
		Bundle bundle = new Bundle();
		
		bundle.putLong("default_intent_key", topicId);
		bundle.putInt("default_intent_key2", 0);
		
		ActivityStack.getInstance();
		ActivityStack.startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, bundle);
	}
	
}
