package com.umeng.fb.conversation;

import android.content.Intent;
import android.view.View;

/**
 * The plus button picks a picture to send; onActivityResult takes it under request code 1.
 */
final class PlusClickListener implements View.OnClickListener {
	final FeedbackActivity activity;

	PlusClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The request code 1 is how onActivityResult tells this result apart.
		activity.startActivityForResult(intent, 1);
	}
}
