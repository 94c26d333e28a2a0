/*
 * Sets dialogState to 1, the value on which DialogCancelHandler either logs in or opens the
 * account menu, and then starts the dialog's dismiss animation.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class LoginOptionClick implements android.view.View.OnClickListener {
	final MainSlidingActivity activity;
	private final AnimatedDialog dialog;
	
	LoginOptionClick(MainSlidingActivity mainslidingactivity, AnimatedDialog animateddialog) {
		activity = mainslidingactivity;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		activity.dialogState = 1;
		dialog.animateDismiss();
	}
}
