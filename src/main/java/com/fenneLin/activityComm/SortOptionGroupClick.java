package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

/**
 * Makes the three folder sort options single choice, and maps them to types 0 to 2.
 */
final class SortOptionGroupClick implements android.view.View.OnClickListener {
	final MyBooksActivity activity;
	private final AnimatedDialog dialog;
	
	SortOptionGroupClick(MyBooksActivity mybooksactivity, AnimatedDialog animateddialog) {
		activity = mybooksactivity;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		// Resets to type 1 first, so tapping an option that is already selected leaves type 1.
		activity.folderSortType = 1;
		boolean flag = view.isSelected();
		if(!flag) {
			view.setSelected(!flag);
			if(view == dialog.findViewById(0x7f0703b0)) {
				activity.folderSortType = 0;
				dialog.findViewById(0x7f0703b1).setSelected(flag);
				dialog.findViewById(0x7f0703b2).setSelected(flag);
			}else if(view == dialog.findViewById(0x7f0703b1)) {
				activity.folderSortType = 1;
				dialog.findViewById(0x7f0703b2).setSelected(flag);
				dialog.findViewById(0x7f0703b0).setSelected(flag);
			}else if(view == dialog.findViewById(0x7f0703b2)) {
				activity.folderSortType = 2;
				dialog.findViewById(0x7f0703b1).setSelected(flag);
				dialog.findViewById(0x7f0703b0).setSelected(flag);
			}
		}
	}
}
