/*
 * Dismisses the photo source dialog, then opens the gallery picker or the camera depending on the
 * clicked button's id.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.dialog.AnimatedDialog;

final class PersonalCenterAvatarClickListener implements View.OnClickListener {
	
	final PersonalCenterActivity owner;
	private final AnimatedDialog dialog;


	PersonalCenterAvatarClickListener(PersonalCenterActivity personalCenterActivity, AnimatedDialog dialog) {
		owner = personalCenterActivity;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		switch(v.getId())
		{
		case R.id.pers_take_pic_fr_file:
			// The gallery pick runs only while the shared sub-directory is the avatar folder;
			// otherwise the click only closes the dialog.
			if(PersonalCenterActivity.avatarSubDir.equals("/Resource/Avater/"))
				PersonalCenterActivity.pickImageFromGallery(owner, owner.avatarView);
			break;
		case R.id.pers_take_pic_tv:
			PersonalCenterActivity.takePhoto(owner);
			break;
		}
	}
}
