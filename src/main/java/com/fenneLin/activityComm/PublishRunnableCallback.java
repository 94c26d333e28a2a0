package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarInputToolActionCallback;

/**
 * When the input tool fires its action, a book is picked from the shelf to attach.
 */
final class PublishRunnableCallback implements BookBarInputToolActionCallback {
	final BookBarBookSharePublish publish;
	PublishRunnableCallback(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onAction() {
		BookBarBookSharePublish.openBookShelfSearch(publish);
	}
}
