package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarInputToolCloseCallback;

/**
 * When the input tool closes, focus goes back to the content field before access$1800 runs.
 */
final class PublishFocusCallback implements BookBarInputToolCloseCallback {
	final BookBarBookSharePublish publish;
	PublishFocusCallback(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onClose() {
		publish.contentEdit.requestFocus();
		BookBarBookSharePublish.access$1800(publish);
	}
}
