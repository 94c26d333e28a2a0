/*
 * Defers opening the store: it keeps the main activity and a bundle, and run() later passes both
 * to MainSlidingActivity.openStoreFromBundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

final class ActivityInitRunnable implements Runnable {
	final MainSlidingActivity activity;
	private final Bundle bundle;
	
	ActivityInitRunnable(MainSlidingActivity mainslidingactivity, Bundle bundle1) {
		activity = mainslidingactivity;
		bundle = bundle1;
	}

	@Override
	public final void run() {
		MainSlidingActivity.openStoreFromBundle(activity, bundle);
	}
}
