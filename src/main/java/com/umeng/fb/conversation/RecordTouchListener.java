/*
 * When a touch is released outside input mode 1, switches to mode 1. Returning false leaves the
 * event to the view's own handling.
 */
package com.umeng.fb.conversation;

import android.view.MotionEvent;
import android.view.View;

final class RecordTouchListener implements View.OnTouchListener {
	final FeedbackActivity activity;
	RecordTouchListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (activity.inputMode != 1) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				activity.setupInputView(1, activity.sendLayout);
		}
		v.performClick();
		return false;
	}
}
