package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarInputToolClearCallback;

/**
 * When the input tool is cleared, focus goes back to the content field and a post is picked to quote.
 */
final class PublishFocusRunnable implements BookBarInputToolClearCallback {
	final BookBarBookSharePublish publish;
	PublishFocusRunnable(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onClear() {
		publish.contentEdit.requestFocus();
		BookBarBookSharePublish.openQuoteSelect(publish);
	}
}
