/*
 * Item click listener that calls performClick on the clicked row view, so a click listener set on
 * the row handles the click.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class SmallBarItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_StarShareTopic_SmallBar activity;

	SmallBarItemClickListener(Activity_StarShareTopic_SmallBar bar) {
		this.activity = bar;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.performClick();
	}
}
