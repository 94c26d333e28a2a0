/*
 * Passes a shutdown broadcast to every callback in the owning watcher's listeners. The action name
 * is matched ignoring case, and any other action is ignored.
 */
package com.fenneLin.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShutdownReceiver extends BroadcastReceiver {
	final ShutdownWatcher owner;
	private ShutdownReceiver(ShutdownWatcher owner) {
		super();
		this.owner = owner;
	}

	ShutdownReceiver(ShutdownWatcher owner, byte marker) {
		this(owner);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String act = intent.getAction();
		if ("android.intent.action.ACTION_SHUTDOWN".equalsIgnoreCase(act)) {
			for (ShutdownCallback cb : owner.listeners)
				cb.onShutdown();
		}
	}
}
