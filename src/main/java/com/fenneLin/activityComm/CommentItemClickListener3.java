/*
 * Passes a tap on a list row to the row view's own click handling, so each row reacts through its
 * own click listener.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class CommentItemClickListener3 implements AdapterView.OnItemClickListener {
	final MyCommentsFragment owner;


	CommentItemClickListener3(MyCommentsFragment myCommentsFragment) {
		this.owner = myCommentsFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.performClick();
	}
}
