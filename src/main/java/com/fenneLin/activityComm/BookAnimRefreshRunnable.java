package com.fenneLin.activityComm;

/**
 * Calls access$1100 on the activity from a posted task.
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
