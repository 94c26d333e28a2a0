/*
 * Click listener that sends a click to the small-bar activity's onBackPressed, so that view acts
 * like the back key.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class SmallBarBackClickListener implements View.OnClickListener {
	final Activity_StarShareTopic_SmallBar activity;

	SmallBarBackClickListener(Activity_StarShareTopic_SmallBar bar) {
		this.activity = bar;
	}

	@Override
	public final void onClick(View view) {
		this.activity.onBackPressed();
	}
}
