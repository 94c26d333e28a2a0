/*
 * Handles taps in the photo source dialog of the main activity. The dialog is dismissed first on
 * every tap, and then the tapped view's id chooses between the gallery and the camera.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.free.xsw.reader.R;

final class DialogButtonClick implements android.view.View.OnClickListener {
	final MainSlidingActivity activity;
	private final AnimatedDialog dialog;
	
	DialogButtonClick(MainSlidingActivity mainslidingactivity, AnimatedDialog animateddialog) {
		activity = mainslidingactivity;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		switch(view.getId()) {
		// Any id other than the two photo options only closes the dialog.
		default:
			return;
		case R.id.pers_take_pic_fr_file:
			activity.pickImageFromGallery();
			return;
		case R.id.pers_take_pic_tv:
			activity.takePhoto();
			return;
		}
	}
}
