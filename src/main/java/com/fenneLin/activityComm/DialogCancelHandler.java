/*
 * Runs the option chosen from the main activity's dialog when that dialog is cancelled. The option
 * click listeners store a number in dialogState and then animate the dialog away, and this handler
 * acts on that number. State 2 opens reader settings, 3 updates night mode and 4 restarts the user
 * detail screen on top of the stack. Any other value does nothing.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.syn.InforSyn;

final class DialogCancelHandler implements android.content.DialogInterface.OnCancelListener {
	final MainSlidingActivity activity;

	DialogCancelHandler(MainSlidingActivity mainslidingactivity) {
		activity = mainslidingactivity;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		// State 1 opens the account menu if someone is logged in, and the login flow otherwise.
		if(activity.dialogState == 1) {
			// A user id above zero counts as logged in.
			if(InforSyn.getInstance().getUser().getUserId() > 0L)
				activity.showAccountMenu();
			else
				FileSynHelper.getInstance().login(activity, "all", -1);
		}else if(activity.dialogState == 2) {
			activity.startActivity(new Intent(activity, ReaderSetting.class));
		}else if(activity.dialogState == 3) {
			MyApplication.getInstance();
			MyApplication.updateNightMode(true);
		}else if(activity.dialogState == 4) {
			ActivityStack.getInstance();
			ActivityStack.restartTopActivity(Activity_UserDetail.class);
		}
	}
}
