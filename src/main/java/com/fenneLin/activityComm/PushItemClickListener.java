/*
 * Turns an item tap in PushMessageFragment's list into a click on the tapped row view, so the
 * row's own listener runs.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class PushItemClickListener implements AdapterView.OnItemClickListener {
	final PushMessageFragment owner;
	PushItemClickListener(PushMessageFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.performClick();
	}

}
