/*
 * Reloads app state and returns to the main screen. In order, it re-parses Config, reloads the
 * skin, destroys the books database, logs out of file sync, and finishes activities down to
 * MainSlidingActivity. It then starts a fresh MainSlidingActivity, using the application as the
 * Intent context.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;

final class RestartRunnable implements Runnable {
	final RestartAfterDelayCallback callback;
	private final Activity activity;
	RestartRunnable(RestartAfterDelayCallback owner, Activity activity) {
		callback = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		Config.Parse();
		SkinManager.reloadSkin();
		BooksDatabase.Destroy();
		FileSynHelper.getInstance().logout(true, false);
		ActivityStack.getInstance().finishUntilClass(MainSlidingActivity.class);
		activity.startActivity(new Intent(MyApplication.getInstance(), MainSlidingActivity.class));
	}
	
}
