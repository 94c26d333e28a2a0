/*
 * Opens a personal topic page for the poster of the comment the style-1 fragment currently holds,
 * starting it from the fragment's context.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityComm.Activity_StarShareTopicPersonal;
import com.fenneLin.bookshare.BookShareMeta;

final class CommentStyle1PosterClickListener implements View.OnClickListener
{
	final BookBarCommentStyle_1_Fragment fragment;
	CommentStyle1PosterClickListener(BookBarCommentStyle_1_Fragment fragment)
	{
		this.fragment = fragment;
	}
	
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		Bundle bundle = new Bundle();
		// The comment comes from the fragment's item field rather than from the clicked view's
		// tag. Every view using this listener therefore opens the same poster, whose id is sent as
		// a long.
		BookShareMeta.MBookBarCommentItem citem = (BookShareMeta.MBookBarCommentItem)fragment.item;
		bundle.putLong("default_intent_key",citem.iPosterId);
		Context context = fragment.getContext();
		Intent intent = new Intent(context,Activity_StarShareTopicPersonal.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
}
