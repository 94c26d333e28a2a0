package com.fenneLin.activityComm;

import android.view.View;

/**
 * The close button of the note input dialog: closes the dialog without saving.
 */
final class NoteCloseListener implements View.OnClickListener {
	final TextReader reader;

	NoteCloseListener(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		// Nothing typed is kept; the dialog is only dismissed.
		reader.mInputDialog.dismiss();
	}
}
