/*
 * When the animation action completes, finishes the book animation activity at once and passes 0,
 * 0 so no window transition plays.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ActionCallback2;

final class BookAnimEndListener implements ActionCallback2 {
	final BookAnimActivity activity;
	BookAnimEndListener(BookAnimActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onAction() {
		activity.finishNow();
		activity.overridePendingTransition(0, 0);
	}
}
