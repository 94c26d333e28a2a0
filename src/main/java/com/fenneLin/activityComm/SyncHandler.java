/*
 * Handler for fragment sync messages, bound through the no-argument Handler constructor to the
 * looper of the thread that creates it. Only what == 1 acts: it hides the fragment, registers the
 * feedback reply listener and refreshes the personal center's news if that instance exists. Other
 * codes are ignored.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

import com.fenneLin.feedback.FeedbackManager;

final class SyncHandler extends Handler {
	final BookshelfFragment owner;
	
	SyncHandler(BookshelfFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			owner.onHide();
			FeedbackManager.getInstance(owner.hostActivity).registerReplyListener();
			if (PersonalCenterActivity.getInstance() != null)
				PersonalCenterActivity.getInstance().refreshNews();
		}
	}
}
