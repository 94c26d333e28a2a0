/*
 * On confirmation, posts a RestartRunnable 200 ms later on a Handler bound to the calling thread's
 * looper, so the restart runs after the current click has finished.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Handler;

import com.fenneLin.dialog.ButtonClickListener;

final class RestartAfterDelayCallback implements ButtonClickListener {
	final SystemSetting setting;
	private final Activity activity;
	RestartAfterDelayCallback(SystemSetting owner, Activity activity) {
		setting = owner;
		this.activity = activity;
	}

	@Override
	public void onSelected(int which) {
		Handler handler = new Handler();
		handler.postDelayed(new RestartRunnable(this, activity), 200);
	}

}
