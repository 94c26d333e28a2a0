/*
 * Closes the given dialog, then logs the user out through the shared sync helper with the flags
 * true and false.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

import com.fenneLin.baidupcs.FileSynHelper;

final class LogoutClickListener implements View.OnClickListener {
	
	final PersonalCenterActivity owner;
	private final Dialog dialog;


	LogoutClickListener(PersonalCenterActivity personalCenterActivity, Dialog dialog) {
		owner = personalCenterActivity;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		FileSynHelper.getInstance().logout(true, false);
	}
}
