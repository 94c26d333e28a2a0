/*
 * Gives radio-style selection to the name match modes in dialog group 1, where the tag of each
 * option is its mode number.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.free.xsw.reader.R;

final class NameMatchModeClick implements android.view.View.OnClickListener {
	final MyBooksActivity activity;
	private final AnimatedDialog dialog;
	
	NameMatchModeClick(MyBooksActivity mybooksactivity, AnimatedDialog animateddialog) {
		activity = mybooksactivity;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		if(!view.isSelected()) {
			view.setSelected(true);
			// The old option is found by a tag equal to the stored mode, so the config must still
			// hold the old value here. Writing the new mode first would find and deselect the
			// tapped option.
			dialog.findViewById(R.id.group_1_ll).findViewWithTag(Integer.valueOf(Config.SystemSec.iNameMatchMode)).setSelected(false);
			Config.SystemSec.iNameMatchMode = ((Integer)view.getTag()).intValue();
		}
	}
}
