package com.fenneLin.activityComm;

/**
 * Plays the activity's close animation from a posted task.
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
