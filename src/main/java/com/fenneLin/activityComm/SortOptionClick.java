/*
 * Gives single-choice handling to the four name sort options of the book list sort dialog. Tapping
 * an unselected option selects it and clears the other three. It then sets the activity's name
 * sort type from which of the four views was tapped, replacing the tag value stored at the start.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.free.xsw.reader.R;

final class SortOptionClick implements android.view.View.OnClickListener {
	final MyBooksActivity activity;
	private final AnimatedDialog dialog;
	
	SortOptionClick(MyBooksActivity mybooksactivity, AnimatedDialog animateddialog) {
		activity = mybooksactivity;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		// Each option's tag is its sort type, so tapping the option already selected keeps its type.
		activity.nameSortType = (Integer) view.getTag();
		// flag is false inside the branch, so setSelected(!flag) selects the tapped view and each
		// setSelected(flag) below deselects a view.
		boolean flag = view.isSelected();
		if(!flag) {
			view.setSelected(!flag);
			// Views are matched by identity against findViewById, and a view that is none of the
			// four keeps only its tag value. For example, tapping item3 gives a nameSortType of 2
			// and clears items 1, 2 and 4.
			if(view == dialog.findViewById(R.id.group_1_item1_tv)) {
				activity.nameSortType = 0;
				dialog.findViewById(R.id.group_1_item2_tv).setSelected(flag);
				dialog.findViewById(R.id.group_1_item3_tv).setSelected(flag);
				dialog.findViewById(R.id.group_1_item4_tv).setSelected(flag);
			}else if(view == dialog.findViewById(R.id.group_1_item2_tv)) {
				activity.nameSortType = 1;
				dialog.findViewById(R.id.group_1_item3_tv).setSelected(flag);
				dialog.findViewById(R.id.group_1_item4_tv).setSelected(flag);
				dialog.findViewById(R.id.group_1_item1_tv).setSelected(flag);
			}else if(view == dialog.findViewById(R.id.group_1_item3_tv)) {
				activity.nameSortType = 2;
				dialog.findViewById(R.id.group_1_item2_tv).setSelected(flag);
				dialog.findViewById(R.id.group_1_item1_tv).setSelected(flag);
				dialog.findViewById(R.id.group_1_item4_tv).setSelected(flag);
			}else if(view == dialog.findViewById(R.id.group_1_item4_tv)) {
				activity.nameSortType = 3;
				dialog.findViewById(R.id.group_1_item2_tv).setSelected(flag);
				dialog.findViewById(R.id.group_1_item3_tv).setSelected(flag);
				dialog.findViewById(R.id.group_1_item1_tv).setSelected(flag);
			}
		}
	}
}
