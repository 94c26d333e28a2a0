package com.fenneLin.activityComm;

/**
 * Offers to restore the draft, from a posted task.
 */
final class PublishRefreshRunnable implements Runnable {
	final BookBarBookSharePublish publish;
	PublishRefreshRunnable(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void run() {
		BookBarBookSharePublish.showRestoreDraftDialog(publish);
	}
}
