/*
 * Posted by BookAnimStopListener; reaches the activity through that listener and runs its
 * open-animation end handler.
 */
package com.fenneLin.activityComm;

final class BookAnimStopRunnable implements Runnable {
	final BookAnimStopListener listener;
	BookAnimStopRunnable(BookAnimStopListener listener)
	{
		this.listener = listener;
	}
	@Override
	public final void run()
	{
		listener.activity.onOpenAnimEnd();
	}
}
