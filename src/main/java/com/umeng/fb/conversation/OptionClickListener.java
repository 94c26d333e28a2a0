/*
 * On click, puts the activity's input area into mode 2, attached to its send layout.
 */
package com.umeng.fb.conversation;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
	final FeedbackActivity activity;
	OptionClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setupInputView(2, activity.sendLayout);
	}
}
