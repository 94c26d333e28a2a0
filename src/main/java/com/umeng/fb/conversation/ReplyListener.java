/*
 * Ties a ReplyCallback to the feedback activity and defines no methods of its own.
 */
package com.umeng.fb.conversation;

import com.umeng.fb.listener.ReplyCallback;

final class ReplyListener implements ReplyCallback {
	final FeedbackActivity activity;
	ReplyListener(FeedbackActivity activity) {
		this.activity = activity;
	}
}
