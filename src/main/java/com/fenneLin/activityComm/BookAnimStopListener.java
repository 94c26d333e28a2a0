/*
 * On confirm with a book view present, marks the animation start and posts the open-animation end
 * to the decor view; the animating flag is cleared either way.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ConfirmCallback;

final class BookAnimStopListener implements ConfirmCallback {
	final BookAnimActivity activity;
	BookAnimStopListener(BookAnimActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onConfirm() {
		if(activity.bookView != null)
		{
			activity.onAnimStart();
			activity.decorView.post(new BookAnimStopRunnable(this));
		}
		activity.isAnimating = false;
	}
}
