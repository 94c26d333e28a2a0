/*
 * Handles the leave-screen dialog: choice 0 keeps the draft in the static sPublishData, saving the
 * title as subject and contentParts as imageUrls; any other choice drops it and clears the current
 * upload book. The screen finishes either way.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.dialog.ButtonClickListener;

final class PublishCloseCallback implements ButtonClickListener {
	final BookBarBookSharePublish publish;
	PublishCloseCallback(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onSelected(int index) {
		if(index == 0)
		{
			String titleStr = publish.titleEdit.getText().toString();
			String contentStr = publish.contentText;
			BookBarBookSharePublish.sPublishData.subject = titleStr;
			BookBarBookSharePublish.sPublishData.imageUrls = publish.contentParts;
		}
		else
		{
			BookBarBookSharePublish.sPublishData = null;
			BookSharePublishManager.getInstance().setCurrentUploadBook(null);
		}
		publish.finish();

	}
}
