/*
 * Handles the choice from a two-button dialog on the main activity: index 0 opens the avatar
 * picker on a fixed resource folder, and any other index logs the user out.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ButtonClickListener;

final class AvatarOrLogoutCallback implements ButtonClickListener {
	final MainSlidingActivity activity;
	
	AvatarOrLogoutCallback(MainSlidingActivity mainslidingactivity) {
		activity = mainslidingactivity;
	}

	@Override
	public final void onSelected(int i) {
		if(i == 0)
			activity.showAvatarPicker("/Resource/Avater/");
		else
			FileSynHelper.getInstance().logout(true, false);
	}
}
