/*
 * Handles a click on a detail view's action button by branching on the view's mode. Mode 0 starts
 * Activity_StarShareTopic_SmallBar through ActivityStack with the stored position. Mode 1 calls
 * FileUtils.openMarketPage with the view's context, and any other mode does nothing.
 */
package com.fenneLin.views;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityComm.Activity_StarShareTopic_SmallBar;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.filebrowser.FileUtils;

final class BookBarDetailActionClickListener implements View.OnClickListener
{
	final BookBarDetailBaseView detailView;
	private final int position;
	
	BookBarDetailActionClickListener(BookBarDetailBaseView view, int id)
	{
		detailView = view;
		position = id;
	}

	@Override
	public final void onClick(View v)
	{
		if(detailView.mode == 0)
		{
			Bundle bundle = new Bundle();
			// The position is put under the same default_intent_key name that the other detail
			// listeners use.
			bundle.putInt("default_intent_key", position);
			
			ActivityStack.getInstance();
			ActivityStack.startTopActivityOfClass(Activity_StarShareTopic_SmallBar.class, bundle);
		}
		else if(detailView.mode == 1)
		{
			FileUtils.openMarketPage(detailView.getContext());
		}
	}
	
}
