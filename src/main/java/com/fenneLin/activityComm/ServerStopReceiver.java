/*
 * Calls HttpServer.refreshWifiState for its server on every broadcast it receives, without
 * checking the intent's action.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServerStopReceiver extends BroadcastReceiver {
	final HttpServer server;
	ServerStopReceiver(HttpServer server) {
		this.server = server;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		HttpServer.refreshWifiState(server);
	}
}
