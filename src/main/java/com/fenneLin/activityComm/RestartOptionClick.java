package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

/**
 * Sets state 3 so the cancel handler switches night mode once the dialog closes.
 */
final class RestartOptionClick implements android.view.View.OnClickListener {
	final MainSlidingActivity activity;
	private final AnimatedDialog dialog;
	
	RestartOptionClick(MainSlidingActivity mainslidingactivity, AnimatedDialog animateddialog) {
		activity = mainslidingactivity;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		activity.dialogState = 3;
		dialog.animateDismiss();
	}
}
