/*
 * Back action for the search result screen. With more than one activity on the app's stack, it
 * finishes the top one and posts the activity's fallbackRunnable on its list view. With only one,
 * it starts the main sliding activity on tab 2 in a new task and finishes the current activity.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;

import com.fenneLin.activityManager.ActivityStack;

final class SearchResultBackRunnable implements Runnable {
	final Cmcc_BsSearchResult activity;
	SearchResultBackRunnable(Cmcc_BsSearchResult activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		ActivityStack stack = ActivityStack.getInstance();
		if (stack.getStackSize() > 1) {
			stack.finishTopActivity();
			activity.listView.post(activity.fallbackRunnable);
		} else {
			Activity currentActivity = stack.getTopActivity();
			Intent mainIntent = new Intent(currentActivity,
					MainSlidingActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.putExtra("currenttab", 2);
			currentActivity.startActivity(mainIntent);
			currentActivity.finish();
		}
	}
}
