/*
 * Posted task that takes the activity's book view out of layout by setting it GONE.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class BookAnimHideProgressRunnable implements Runnable {
	final BookAnimActivity activity;
	BookAnimHideProgressRunnable(BookAnimActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.bookView.setVisibility(View.GONE);
	}
}
