/*
 * Forwards a list item click on the detail screen to the row view's own performClick, so each
 * row's click handler decides what happens.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class DetailItemClickListener implements AdapterView.OnItemClickListener {
	DetailItemClickListener(final Ydx_BsBookDetail_v2 context) {
		detail = context;
	}
	final Ydx_BsBookDetail_v2 detail;
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,final long id) {
    	view.performClick();
    }
}
