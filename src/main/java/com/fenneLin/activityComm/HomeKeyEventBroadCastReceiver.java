package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.application.MyApplication;

/**
 * Registered by MyApplication for the system dialogs closing: the home key sends the app to the
 * background, so the time is recorded as BackgroundCheckTask does.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) && "homekey".equals(intent.getStringExtra("reason")))
		{
			MyApplication.lastBackgroundTime = System.currentTimeMillis();
			MyApplication.onEnterBackground();
		}
	}
}
