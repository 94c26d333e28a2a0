/*
 * Gives radio-style selection to the smart scan options in dialog group 2. The tag of each option
 * is its value for Config.SystemSec.iSmartScan.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.free.xsw.reader.R;

final class SmartScanModeClick implements android.view.View.OnClickListener {
	final MyBooksActivity activity;
	private final AnimatedDialog dialog;
	
	SmartScanModeClick(MyBooksActivity mybooksactivity, AnimatedDialog animateddialog) {
		activity = mybooksactivity;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
		if(!view.isSelected()) {
			view.setSelected(true);
			// The config must still hold the old value at this point, because it is used to find
			// the option to clear. Storing the new value first would deselect the tapped view.
			dialog.findViewById(R.id.group_2_ll).findViewWithTag(Integer.valueOf(Config.SystemSec.iSmartScan)).setSelected(false);
			Config.SystemSec.iSmartScan = ((Integer)view.getTag()).intValue();
		}
	}
}
