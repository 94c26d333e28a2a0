package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

/**
 * Sets state 2 so the cancel handler opens reader settings once the dialog closes.
 */
final class ReaderSettingOptionClick implements android.view.View.OnClickListener {
	final MainSlidingActivity activity;
	private final AnimatedDialog dialog;
	
	ReaderSettingOptionClick(MainSlidingActivity mainslidingactivity, AnimatedDialog animateddialog) {
		activity = mainslidingactivity;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		activity.dialogState = 2;
		dialog.animateDismiss();
	}
}
