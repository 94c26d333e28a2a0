/*
 * Turns a list item click into performClick on the row view, so the row's own click listener
 * handles the tap.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickPerformListener implements AdapterView.OnItemClickListener 
{
	final BookShareFragment fragment;
	
	ItemClickPerformListener(BookShareFragment frag) {
		fragment = frag;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		view.performClick();
	}

}
