/*
 * When run, it opens the Activity_StarShareTopic_SmallBar activity through ActivityStack, with the
 * fixed value 122 under "default_intent_key" in its bundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.activityManager.ActivityStack;

final class SearchResultShareRunnable implements Runnable {
	final Cmcc_BsSearchResult activity;
	SearchResultShareRunnable(Cmcc_BsSearchResult activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		Bundle b = new Bundle();
		b.putInt("default_intent_key",122);
		ActivityStack.getInstance().startTopActivityOfClass(
				Activity_StarShareTopic_SmallBar.class, b);
	}
}
