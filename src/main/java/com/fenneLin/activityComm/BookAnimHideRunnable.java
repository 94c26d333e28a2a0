/*
 * Posted task that ends and hides the animation view, but only in full-snapshot mode and only when
 * that view exists.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class BookAnimHideRunnable implements Runnable {
	final BookAnimActivity activity;
	BookAnimHideRunnable(BookAnimActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void run()
	{
		if(activity.useFullSnapshot && activity.animView != null)
		{
			activity.animView.endShow();
			activity.animView.setVisibility(View.GONE);
		}
	}
}
