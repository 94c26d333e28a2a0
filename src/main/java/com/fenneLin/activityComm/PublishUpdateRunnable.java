package com.fenneLin.activityComm;

/**
 * Offers to save the draft, from a posted task.
 */
final class PublishUpdateRunnable implements Runnable {
	final BookBarBookSharePublish publish;
	PublishUpdateRunnable(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
    public final void run() {
		BookBarBookSharePublish.showSaveDraftDialog(publish);
	}
}
