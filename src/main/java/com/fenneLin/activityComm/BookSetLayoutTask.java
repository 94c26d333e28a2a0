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
		activity.scrollLayout.setListViewProvider(new BookSetPageView( this ));
		activity.scrollLayout.resetDirection();
		// The first child becomes the current view only after resetDirection, so the content scrolls from
		// the top.
		activity.scrollLayout.setContent(activity.scrollLayout.getChildAt(0));
		// Snap thresholds of 15 dp (near) and 20 dp (far) replace the defaults that setContent
		// sets.
		activity.scrollLayout.setSnapThresholds(AppUtils.dpToPx(activity, 15.0F), AppUtils.dpToPx(activity, 20.0F));
		activity.scrollLayout.resetLayout();
		activity.scrollLayout.setLongDuration();
	}	
}
