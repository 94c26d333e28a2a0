/*
 * Click listener that calls showActionSheet on the activity with the value its focused field holds
 * at click time.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class SmallBarSearchClickListener implements View.OnClickListener {
	final Activity_StarShareTopic_SmallBar activity;

	SmallBarSearchClickListener(Activity_StarShareTopic_SmallBar bar) {
		this.activity = bar;
	}

	@Override
	public final void onClick(View view) {
		activity.showActionSheet(activity.focused);
	}
}
