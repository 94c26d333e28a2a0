package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarInputToolCloseCallback;

/**
 * When the input tool closes, focus goes back to the content field and a picture is picked for the first free slot.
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
		BookBarBookSharePublish.pickImageForFreeSlot(publish);
	}
}
