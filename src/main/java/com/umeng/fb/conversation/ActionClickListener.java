/*
 * On click, returns the activity's input area to mode 0 unless it is already in mode 0.
 */
package com.umeng.fb.conversation;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final FeedbackActivity activity;
	ActionClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.inputMode != 0) {
			activity.setupInputView(0, activity.sendLayout);
		}
	}
}
