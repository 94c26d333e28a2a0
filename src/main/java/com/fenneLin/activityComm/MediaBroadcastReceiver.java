/*
 * Turns media broadcasts into sd-card state for Fileman: an action starting with
 * ACTION_MEDIA_MOUNTED counts as mounted and any other as unmounted, and Fileman is told only when
 * the state flips.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaBroadcastReceiver extends BroadcastReceiver {
    private boolean isMounted = true;

    @Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.startsWith(Intent.ACTION_MEDIA_MOUNTED)) {
			if ( isMounted == false ) {
			    isMounted = true;
			    Fileman.getInstance().onSdcardStateChanged(isMounted);
			}
		} else {
		    if ( isMounted ) {
		        isMounted = false;
		        Fileman.getInstance().onSdcardStateChanged(isMounted);
		    }
		}
	}
}
