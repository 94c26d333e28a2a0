/*
 * Turns an item tap in Activity_BookSet's list into a click on the tapped row view.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class BookSetItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_BookSet owner;
	BookSetItemClickListener(Activity_BookSet bookSet) {
		owner = bookSet;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// performClick runs whatever click listener is set on the row view itself.
		view.performClick();
	}

}
