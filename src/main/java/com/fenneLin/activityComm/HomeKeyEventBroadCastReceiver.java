package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.application.MyApplication;

/**
 * Registered by MyApplication for the closing of the system dialogs: the home key sends the app
 * to the background, which the application then checks.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the home key counts; other reasons for closing the system dialogs are ignored.
		if ("homekey".equals(intent.getStringExtra("reason")))
			MyApplication.getInstance().scheduleBackgroundCheck(true);
	}
}
