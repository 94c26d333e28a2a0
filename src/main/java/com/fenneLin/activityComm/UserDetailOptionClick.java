/*
 * Sets dialogState to 4, the value on which DialogCancelHandler restarts the user detail screen,
 * and then animates the dialog away.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class UserDetailOptionClick implements android.view.View.OnClickListener {
	final MainSlidingActivity activity;
	private final AnimatedDialog dialog;
	
	UserDetailOptionClick(MainSlidingActivity mainslidingactivity, AnimatedDialog animateddialog) {
		activity = mainslidingactivity;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		activity.dialogState = 4;
		dialog.animateDismiss();
	}
}
