package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarInputToolActionCallback;

/**
 * When the input tool fires its action, access$900 runs on the publish screen.
 */
final class PublishRunnableCallback implements BookBarInputToolActionCallback {
	final BookBarBookSharePublish publish;
	PublishRunnableCallback(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onAction() {
		BookBarBookSharePublish.access$900(publish);
	}
}
