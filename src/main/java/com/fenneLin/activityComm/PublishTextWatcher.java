/*
 * Keeps the publish screen's content parts in step with its text: replaced ranges are reported
 * before a change and inserted text after it, unless pendingRefresh is set.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

final class PublishTextWatcher implements TextWatcher {
	final BookBarBookSharePublish publish;
	PublishTextWatcher(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Any edit that replaces characters is passed on as a removal of those characters.
		if(!publish.pendingRefresh && count > 0)
		{
			BookBarBookSharePublish.removeParts(publish, start, count);
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The flag is cleared here, so it skips exactly one edit, including that edit's
		// beforeTextChanged.
		if(publish.pendingRefresh)
		{
			publish.pendingRefresh = false;
		}
		else if(count > 0)
		{
			// Example: typing "ab" at position 4 gives start 4, count 2, and "ab" goes to
			// insertTextAt(4).
			CharSequence text = s.subSequence(start, start+count);
			publish.insertTextAt(start, text.toString());
		}
	}
}
