/*
 * Submits the trimmed text from the activity's field and clears the field. In mode 0 the text is
 * stored as contact info and the input moves to mode 1; in mode 1 it is added to the conversation,
 * the list scrolls and replies are loaded.
 */
package com.umeng.fb.conversation;

import android.text.TextUtils;
import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
	final FeedbackActivity activity;
	final int mode;
	final View view;
	SubmitClickListener(FeedbackActivity activity, int mode, View view) {
		this.activity = activity;
		this.mode = mode;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		String msg = activity.editText.getEditableText().toString().trim();
		// Whitespace-only input is ignored and the field is left untouched.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		activity.editText.getEditableText().clear();

		if (mode == 0) {
			activity.saveContactInfo(msg);
			activity.setupInputView(1, view);
		} else if(mode == 1){
			activity.conversation.addMessage(msg);
			activity.scrollToLatest();
			activity.loadReplies();
		}
	}
}
