/*
 * Confirms an import. When button 0 is chosen, the selected map goes to the book controller
 * together with the checkbox state as it is at the moment of the click, not when the dialog
 * opened.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.views.CheckSwitchBox;

import java.util.Map;

final class CheckBoxConfirmCallback implements ButtonClickListener {
	final MyBooksActivity activity;
	private final Map map;
	private final CheckSwitchBox checkBox;
	
	CheckBoxConfirmCallback(MyBooksActivity mybooksactivity, Map map1, CheckSwitchBox checkswitchbox) {
		activity = mybooksactivity;
		map = map1;
		checkBox = checkswitchbox;
	}

	@Override
	public final void onSelected(int i) {
		if(i == 0)
			activity.bookController.importSelected(map, checkBox.isChecked());
	}
}
