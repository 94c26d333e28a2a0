/*
 * On click, puts the activity's input area into mode 1, attached to its send layout.
 */
package com.umeng.fb.conversation;

import android.view.View;

final class RecordClickListener implements View.OnClickListener {
	final FeedbackActivity activity;
	RecordClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setupInputView(1, activity.sendLayout);
	}
}
