package com.fenneLin.activityComm;

/**
 * Calls access$3100 on the publish screen from a posted task.
 */
final class PublishRefreshRunnable implements Runnable {
	final BookBarBookSharePublish publish;
	PublishRefreshRunnable(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void run() {
		BookBarBookSharePublish.access$3100(publish);
	}
}
