package com.fenneLin.activityComm;

import com.fenneLin.util.AppUtils;

/**
 * Rebuilds the book-set page view and lays it out again, in this order.
 */
final class BookSetLayoutTask implements Runnable {
	final Activity_BookSet activity;
	
	BookSetLayoutTask(Activity_BookSet activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.bookSetView.setPageView(new BookSetPageView( this ));
		activity.bookSetView.resetPages();
		// The first child becomes the current view only after resetPages, so the child comes from
		// the new pages.
		activity.bookSetView.setCurrentView(activity.bookSetView.getChildAt(0));
		// Sets margins of 15 dp horizontally and 20 dp vertically before layout, so the layout
		// uses them.
		activity.bookSetView.setMargins(AppUtils.dpToPx(activity, 15.0F), AppUtils.dpToPx(activity, 20.0F));
		activity.bookSetView.layoutPages();
		activity.bookSetView.refreshPages();
	}	
}
