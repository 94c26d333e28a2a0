/*
 * Posted task that forces the soft keyboard open, fetching the input method manager on first use.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class PublishShowKeyboardRunnable implements Runnable {
	final BookBarBookSharePublish publish;
	PublishShowKeyboardRunnable(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void run() {
		if(publish.inputMethodManager == null)
		{
			// Stored on the publish screen, so later runs reuse it.
			publish.inputMethodManager = (InputMethodManager) publish.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		publish.inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}
}
