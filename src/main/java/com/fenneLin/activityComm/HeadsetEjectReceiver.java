/*
 * Reacts to AudioManager.ACTION_AUDIO_BECOMING_NOISY by looking up the running TextReader through
 * ActivityStack and passing it key code 10000 with false; if no reader is found the broadcast is
 * only logged.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.DebugLog;

public class HeadsetEjectReceiver extends BroadcastReceiver {
	boolean ejectHandled = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.logWithCaller("event = " + intent.getAction());
		if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			//耳机拔出时通知阅读器
			TextReader reader = (TextReader)ActivityStack.getInstance().findActivity(TextReader.class);
			if(reader!=null)
			reader.onKeyEvent(10000, false);
		}
	}

}
