/*
 * Handles the restore-draft dialog: choice 0 refills the title and reinserts each saved part at
 * the content cursor, any other choice loads the publish arguments instead. Both paths then apply
 * the theme, reply visibility, book card and image slots.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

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
			publish.titleEdit.setText(BookBarBookSharePublish.sPublishData.subject);
			for(int ii = 0; ii < BookBarBookSharePublish.sPublishData.imageUrls.size(); ++ii)
			{
				int curPos = publish.contentEdit.getSelectionStart();
				BookBarBookSharePublish.requestInsertPart(publish, curPos, BookBarBookSharePublish.sPublishData.imageUrls.get(ii));
			}
		}
		else
		{
			// sPublishData.level is still read after this branch, so the static draft must be
			// non-null here too.
			publish.loadPublishArgs();
		}
		// Level 1 switches the input tool into reply mode; the book shows as its card.
		if(BookBarBookSharePublish.sPublishData.level == 1)
		{
			publish.inputTool.setTabStyle(BookBarBookSharePublish.sPublishData.level);
			publish.inputTool.setStyleListener(publish.replyListener);
		}
		publish.applyTheme();
		publish.updateReplyVisibility();
		publish.addBookCard();
		publish.initImageSlots();
	}
}
