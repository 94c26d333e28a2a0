package com.fenneLin.activityComm;

/**
 * Plays the activity's open animation from a posted task.
 */
final class BookAnimRefreshRunnable implements Runnable {
	final BookAnimActivity activity;
	BookAnimRefreshRunnable(BookAnimActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void run() {
		BookAnimActivity.playOpenAnim(activity);
	}
}
