package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.free.xsw.reader.R;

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
			if(view == dialog.findViewById(R.id.group_3_item1_tv)) {
				activity.folderSortType = 0;
				dialog.findViewById(R.id.group_3_item2_tv).setSelected(flag);
				dialog.findViewById(R.id.group_3_item3_tv).setSelected(flag);
			}else if(view == dialog.findViewById(R.id.group_3_item2_tv)) {
				activity.folderSortType = 1;
				dialog.findViewById(R.id.group_3_item3_tv).setSelected(flag);
				dialog.findViewById(R.id.group_3_item1_tv).setSelected(flag);
			}else if(view == dialog.findViewById(R.id.group_3_item3_tv)) {
				activity.folderSortType = 2;
				dialog.findViewById(R.id.group_3_item2_tv).setSelected(flag);
				dialog.findViewById(R.id.group_3_item1_tv).setSelected(flag);
			}
		}
	}
}
