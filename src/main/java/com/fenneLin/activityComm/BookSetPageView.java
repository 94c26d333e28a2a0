package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ListViewProvider;

/**
 * Page provider whose createView hands view creation to the owning book-set activity.
 */
final class BookSetPageView extends ListViewProvider
{
	final BookSetLayoutTask owner;

	BookSetPageView(BookSetLayoutTask layoutTask)
	{
		super();
		owner = layoutTask;
	}

	@Override
	public View getTargetView()
	{
		// Uses a synthetic accessor into Activity_BookSet.
		return Activity_BookSet.access$1900(owner.activity);
	}
}
