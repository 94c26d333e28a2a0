/*
 * Forwards a list item click to the row view's own performClick, so the row's click listener does
 * the work. The detail activity reference is kept but not read.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickDelegate implements android.widget.AdapterView.OnItemClickListener {
	final Activity_BookPkgDetail detail;
	
	ItemClickDelegate(Activity_BookPkgDetail activity_bookpkgdetail){
		detail = activity_bookpkgdetail;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		view.performClick();
	}
}
