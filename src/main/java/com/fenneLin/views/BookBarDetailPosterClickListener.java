/*
 * On click, reads the poster id from the detail view's data and starts
 * Activity_StarShareTopicPersonal from the view's context, with that id in the extras under
 * default_intent_key.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityComm.Activity_StarShareTopicPersonal;
import com.fenneLin.bookshare.BookShareMeta;

final class BookBarDetailPosterClickListener implements View.OnClickListener
{
	final BookBarDetailBaseView detailView;
	
	BookBarDetailPosterClickListener(BookBarDetailBaseView view)
	{
		detailView = view;
	}

	@Override
	public final void onClick(View v)
	{
		// The cast throws ClassCastException if data holds any type other than
		// MbookSmallBarTopicDetail.
		BookShareMeta.MbookSmallBarTopicDetail data = (BookShareMeta.MbookSmallBarTopicDetail)detailView.data;
		
		Bundle bundle = new Bundle();
		bundle.putLong("default_intent_key", data.iPosterId);
		
		Context context = detailView.getContext();
		
		Intent intent = new Intent(context, Activity_StarShareTopicPersonal.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	 
}
