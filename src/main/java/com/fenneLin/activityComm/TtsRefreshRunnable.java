/*
 * Posted task that calls resumeCurrent on the owning reader popup.
 */
package com.fenneLin.activityComm;

final class TtsRefreshRunnable implements Runnable
{
	final ReaderPopup owner;
	
	TtsRefreshRunnable(ReaderPopup parent)
	{
		owner = parent;
	}

	@Override
	public void run()
	{
		owner.resumeCurrent();
	}
}
