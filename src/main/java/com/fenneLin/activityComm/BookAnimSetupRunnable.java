package com.fenneLin.activityComm;

/**
 * Calls access$1200 on the activity from a posted task.
 */
final class BookAnimSetupRunnable implements Runnable {
	final BookAnimActivity activity;
	BookAnimSetupRunnable(BookAnimActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void run() {
		BookAnimActivity.playCloseAnim(activity);
	}
}
