/*
 * Applies input tool text to the content field: the text "删除" acts as a backspace, and any other
 * text is inserted at the cursor, which then refocuses the field.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarInputToolTextCallback;

final class PublishKeyInputCallback implements BookBarInputToolTextCallback {
	final BookBarBookSharePublish publish;
	PublishKeyInputCallback(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onText(String text) {
		if(text.equals("删除"))
		{
			int cursorPos = publish.contentEdit.getSelectionStart();
			// With the cursor at 0 there is nothing before it, so no delete happens.
			if(cursorPos > 0)
			{
				publish.contentEdit.getEditableText().delete(cursorPos-1, cursorPos);
			}
		}
		else
		{
			int cursorPos = publish.contentEdit.getSelectionStart();
			BookBarBookSharePublish.requestInsertPart(publish, cursorPos, text);
			publish.contentEdit.requestFocus();
		}
	}
}
