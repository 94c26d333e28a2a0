/*
 * On button 0, asks the book controller to arrange the books. The checkbox state is passed only
 * when the activity arranges by initial; otherwise false is passed. Other buttons do nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.views.CheckSwitchBox;

final class CheckSwitchCallback implements ButtonClickListener {
	final MyBooksActivity activity;
	private final CheckSwitchBox checkBox;
	
	CheckSwitchCallback(MyBooksActivity mybooksactivity, CheckSwitchBox checkswitchbox) {
		activity = mybooksactivity;
		checkBox = checkswitchbox;
	}

	@Override
	public final void onSelected(int i) {
		if(i == 0)
			if(activity.arrangeByInitial)
				activity.bookController.arrangeBooks(activity.arrangeByInitial ? checkBox.isChecked() : false);
			else
				activity.bookController.arrangeBooks(false);
	}
}
