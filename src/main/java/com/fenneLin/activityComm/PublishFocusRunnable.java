package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarInputToolClearCallback;

/**
 * When the input tool is cleared, focus goes back to the content field before access$2000 runs.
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
		BookBarBookSharePublish.access$2000(publish);
	}
}
