package com.umeng.fb.conversation;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	int remainingTicks = 10;
	final FeedbackActivity activity;
	CountdownTask(FeedbackActivity activity) {
		this.activity = activity;
	}

	// Counts down while the audio dialog is showing, then stops the recording.
	@Override
	public final void run() {
		if(activity.audioDialog.isShowing())
		if (remainingTicks > 0) {
			// While the dialog is showing, each run passes the remaining count and then lowers it,
			// so 10 runs count 10 down to 1 before the stop branch runs.
			FeedbackActivity.sendCountDownMessage(remainingTicks);
			remainingTicks--;
		} else {
			FeedbackActivity.sendMessage(2);
			// Cancelling here means this task never runs again after the stop branch.
			cancel();
		}
	}
}
