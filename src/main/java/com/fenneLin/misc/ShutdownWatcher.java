/*
 * Keeps one app-wide broadcast receiver for the system shutdown action and a set of shutdown
 * callbacks. register and unregister can be repeated safely through the null check on receiver,
 * and the set drops duplicate listeners.
 */
package com.fenneLin.misc;

import android.content.IntentFilter;

import com.fenneLin.application.MyApplication;

import java.util.HashSet;

public class ShutdownWatcher {

	private static ShutdownWatcher instance = null;
	HashSet<ShutdownCallback> listeners = new HashSet<ShutdownCallback>();
	
	private ShutdownReceiver receiver = null;
	
	private ShutdownWatcher() {}
	
	public static ShutdownWatcher getInstance() {
		if (instance == null) {
			synchronized (ShutdownWatcher.class) {
				if (instance == null) {
					instance = new ShutdownWatcher();
				}
			}
		}
		return instance;
	}
	
	public final void register() {
		// The receiver is registered on the application object, so it is not tied to any
		// activity's lifetime.
		if (receiver == null) {
			receiver = new ShutdownReceiver(this, (byte) 0);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.ACTION_SHUTDOWN");
			MyApplication.getInstance().registerReceiver(receiver, filter);
		}
	}
	
	public final void unregister() {
		if (receiver != null) {
			MyApplication.getInstance().unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	public final void addListener(ShutdownCallback listener) {
		listeners.add(listener);
	}
	
	public final void removeListener(ShutdownCallback listener) {
		listeners.remove(listener);
	}
}
