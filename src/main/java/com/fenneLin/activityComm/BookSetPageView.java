package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ListViewProvider;

/**
 * Page provider whose getScrollView hands the lookup to the owning book-set activity.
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
	public View getScrollView()
	{
		// The list of the book set's current page.
		return Activity_BookSet.getCurrentListView(owner.activity);
	}
}
