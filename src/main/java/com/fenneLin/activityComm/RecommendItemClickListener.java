/*
 * Forwards a list item click on the recommendation screen to the row view's performClick, leaving
 * the row's own click handler to act.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	RecommendItemClickListener(final activity_BookRecommend owner) {
		this.owner = owner;
	}
	final activity_BookRecommend owner;
	@Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
    	view.performClick();
    }
}
