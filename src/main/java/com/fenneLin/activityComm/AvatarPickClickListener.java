/*
 * Closes the given dialog, then asks the personal center to offer photo sources for the
 * "/Resource/Avater/" folder.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

final class AvatarPickClickListener implements View.OnClickListener {
	
	final PersonalCenterActivity owner;
	private final Dialog dialog;


	AvatarPickClickListener(PersonalCenterActivity personalCenterActivity, Dialog dialog) {
		owner = personalCenterActivity;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		PersonalCenterActivity.showPhotoSourceDialog(owner, "/Resource/Avater/");
	}
}
