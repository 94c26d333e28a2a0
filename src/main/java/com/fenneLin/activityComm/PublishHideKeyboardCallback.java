/*
 * When the input tool is dismissed, hides the soft keyboard through the content field's window
 * token; nothing happens if the input method service is unavailable.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.fenneLin.views.BookBarInputToolDismissCallback;

final class PublishHideKeyboardCallback implements BookBarInputToolDismissCallback {
	final BookBarBookSharePublish publish;
	PublishHideKeyboardCallback(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onDismiss() {
    	InputMethodManager imm = (InputMethodManager) publish.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)
		{
			imm.hideSoftInputFromWindow(publish.contentEdit.getWindowToken(), 0);
		}
	}
}
