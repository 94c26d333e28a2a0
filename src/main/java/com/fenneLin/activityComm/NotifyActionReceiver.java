/*
 * Receives broadcasts for ForegroundService. An action equal to "notify_action", ignoring case,
 * calls the static resetMessageNotifyId; any other action is ignored.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NotifyActionReceiver extends BroadcastReceiver {
	final ForegroundService service;
	NotifyActionReceiver(ForegroundService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("notify_action".equalsIgnoreCase(action)) {
			ForegroundService.resetMessageNotifyId();
		}
	}
}
