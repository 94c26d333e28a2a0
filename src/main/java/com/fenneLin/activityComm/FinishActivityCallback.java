/*
 * Closes the main activity for whatever button index the dialog reports, so every choice, 0
 * included, finishes it.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

final class FinishActivityCallback implements ButtonClickListener {
	final MainSlidingActivity activity;
	
	FinishActivityCallback(MainSlidingActivity mainslidingactivity) {
		activity = mainslidingactivity;
	}

	@Override
	public final void onSelected(int i) {
		activity.finish();
	}
}
