/*
 * Launches reader activities on a looper. Message 0 waits for any existing TextReader to finish,
 * retrying every 20 ms. It then starts a new TextReader with the message's Bundle, or restarts the
 * top one. The shared openState counter stops the waiting once it passes 40. Message 1 starts
 * ReaderOfUmdCartoon with its Bundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.DebugLog;

final class ReaderLaunchHandler extends Handler {
	ReaderLaunchHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what==0) {
			++TextReader.openState;
			TextReader textReader = (TextReader)ActivityStack.getInstance().findActivity(TextReader.class);
			if (TextReader.openState > 40) {
				if (textReader != null) {
					ActivityStack.getInstance().removeActivity(textReader);
				}
				textReader = null;
			}
			if (textReader == null) {
				DebugLog.logWithClass(TextReader.class, ">>>>>>>>>delay launch count = " + TextReader.openState);
				Bundle data = (Bundle)msg.obj;
				if (data != null) {
					ActivityStack.getInstance().startTopActivityOfClass(TextReader.class, data);
				} else {
					ActivityStack.getInstance().restartTopActivity(TextReader.class);
				}
			} else {
				if (!textReader.isFinishing()) {
					textReader.finish();
				}
				// A copy is sent because the message being handled is recycled by the looper after
				// dispatch.
				sendMessageDelayed(Message.obtain(msg), 20L);
			}
		} else if (msg.what == 1) {
			Bundle data = (Bundle)msg.obj;
			ActivityStack.getInstance().startTopActivityOfClass(ReaderOfUmdCartoon.class, data);
		}
	}
	
}
