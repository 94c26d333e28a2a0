/*
 * Gives single-choice handling to the three folder sort options in group 3 of the sort dialog.
 * Tapping an unselected option selects it, clears the other two and sets the activity's folder
 * sort type by which view was tapped.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.free.xsw.reader.R;

final class SortOptionGroupClick implements android.view.View.OnClickListener {
	final MyBooksActivity activity;
	private final AnimatedDialog dialog;
	
	SortOptionGroupClick(MyBooksActivity mybooksactivity, AnimatedDialog animateddialog) {
		activity = mybooksactivity;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		// Each option's tag is its sort type, so tapping the option already selected keeps its type.
		activity.folderSortType = (Integer) view.getTag();
		// flag is false inside the branch, so setSelected(flag) deselects.
		boolean flag = view.isSelected();
		if(!flag) {
			view.setSelected(!flag);
			// Views are matched by identity, so tapping item2 gives a folderSortType of 1 and
			// clears items 1 and 3.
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
