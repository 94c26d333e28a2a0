package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;

/**
 * Confirms the read-aloud text filter: the words typed (separated by commas) are kept and saved,
 * and the dialog closes.
 */
final class FilterConfirmListener2 implements View.OnClickListener {
	final SpeechSetting owner;
	private final AnimatedDialog dialog;
	private final EditText filterText;

	FilterConfirmListener2(SpeechSetting owner, AnimatedDialog dialog, EditText filterText) {
		this.owner = owner;
		this.dialog = dialog;
		this.filterText = filterText;
	}

	@Override
	public final void onClick(View v) {
		// The text is stored as typed, commas included, and saved before the dialog closes.
		Config.ReaderSec.iTtsFilterChars = filterText.getText().toString();
		Config.Save();
		dialog.dismiss();
	}
}
