/*
 * Keeps the send button's state in step with the text field. After every edit it checks whether
 * the activity's trimmed text is empty, then picks a button state according to the watcher's mode.
 */
package com.umeng.fb.conversation;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
	final FeedbackActivity activity;
	final int mode;
	InputTextWatcher(FeedbackActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Whitespace-only input counts as empty because of trim, and modes other than 0 and 1
		// leave the button unchanged.
		if (!TextUtils.isEmpty(activity.editText.getText().toString().trim())) {
			if (mode == 0)
				activity.setupButtonState(activity.sendButton, 2);
			else if (mode == 1)
				activity.setupButtonState(activity.sendButton, 5);
		} else {
			if (mode == 0)
				activity.setupButtonState(activity.sendButton, 3);
			else if (mode == 1)
				activity.setupButtonState(activity.sendButton, 4);
		}
	}
}
