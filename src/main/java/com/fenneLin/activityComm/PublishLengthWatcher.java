/*
 * Trims the title field whenever the text captured before an edit is longer than 60 characters,
 * cutting from just before the cursor.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

final class PublishLengthWatcher implements TextWatcher {
	final BookBarBookSharePublish publish;
	/**
	 * The CharSequence given to beforeTextChanged, kept as is and read in afterTextChanged.
	 */
	private CharSequence previousText;
	private int selectionStart;
	private int selectionEnd;
	private boolean ignoreChange;
	PublishLengthWatcher(BookBarBookSharePublish publish)
	{
		this.publish = publish;
		ignoreChange = true;
	}
	@Override
	public final void afterTextChanged(Editable s) {
		selectionStart = publish.titleEdit.getSelectionStart();
		selectionEnd = publish.titleEdit.getSelectionEnd();
		if(previousText.length() > 60)
		{
			// Example: cursor at 61 with no selection deletes range 60 to 61, one character.
			s.delete(selectionStart-1, selectionEnd);
			int selection = selectionStart;
			// setText moves the cursor, so the saved position is applied again just after.
			publish.titleEdit.setText(s);
			publish.titleEdit.setSelection(selection);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		previousText = s;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
