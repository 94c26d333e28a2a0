/*
 * Sends wired media-button presses to an open TextReader as page keys, only while
 * Config.ReaderSec.iPageBywire is on and the application instance exists. Ordered broadcasts are
 * aborted, so later receivers miss the press.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

public class MediaButtonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			if (MyApplication.getInstance() != null) {
				if (Config.ReaderSec.iPageBywire) {
				    if ( this.isOrderedBroadcast()) {
                        this.abortBroadcast();
				    }
					KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					if (event != null) {
						// Despite its name, down is true on key-up, so each press is forwarded
						// once, on release.
						boolean down = (event.getAction() == KeyEvent.ACTION_UP);
						if (down) {
							Activity act = null;
                            ActivityStack.getInstance();
                            act = ActivityStack.findActivity(TextReader.class);
							// Hold time in milliseconds; over 1000 counts as a long press.
							// Example: down at 2000 and up at 3300 gives 1300, so true is passed.
							long time = event.getEventTime() - event.getDownTime();
							if (act != null) {
							    ((TextReader) act).onKeyEvent(event.getKeyCode(), time > 1000?true:false);
							}
						}
					}
				}
			}
		}
	}
}
