package com.fenneLin.activityComm;

/**
 * Calls access$3200 on the publish screen from a posted task.
 */
final class PublishUpdateRunnable implements Runnable {
	final BookBarBookSharePublish publish;
	PublishUpdateRunnable(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
    public final void run() {
		BookBarBookSharePublish.access$3200(publish);
	}
}
