/*
 * Lets a ListViewProvider work on whichever list the book-set activity is currently showing, by
 * looking it up through the owning layout task on every call.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ListViewProvider;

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
		// The current page's list of the book-set activity.
		return Activity_BookSet.getCurrentListView(owner.activity);
	}
}
