package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

/**
 * Index 0 restores the saved draft; any other index loads fresh publish arguments.
 */
final class PublishDraftCallback implements ButtonClickListener {
	final BookBarBookSharePublish publish;
	PublishDraftCallback(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onSelected(int index) {
		if(index == 0)
		{
			publish.titleEdit.setText(BookBarBookSharePublish.sPublishData.content);
			for(int ii = 0; ii < BookBarBookSharePublish.sPublishData.imagePaths.size(); ++ii)
			{
				// The cursor is read again for each image, so the images go in one after another.
				int curPos = publish.contentEdit.getSelectionStart();
				BookBarBookSharePublish.access$1200(publish, curPos, BookBarBookSharePublish.sPublishData.imagePaths.get(ii));
			}
		}
		else
		{
			publish.loadPublishArgs();
		}
		// Type 1 switches the input tool into reply mode; type 0 with a book binds that book to
		// the label.
		if(BookBarBookSharePublish.sPublishData.type == 1)
		{
			publish.inputTool.setMode(BookBarBookSharePublish.sPublishData.type);
			publish.inputTool.setReplyListener(publish.replyListener);
		}
		publish.applyTheme();
		if(BookBarBookSharePublish.sPublishData.type == 0 && BookBarBookSharePublish.sPublishData.book != null)
		{
			publish.typeLabel.bindBook(BookBarBookSharePublish.sPublishData.book);
		}
		publish.updateReplyVisibility();
		publish.addBookCard();
		publish.initImageSlots();
	}
}
