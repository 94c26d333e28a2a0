/*
 * Handles a tap on one of two back-action options in the file manager's settings dialog, acting as
 * a radio pair with Config.FilemanSec.iBackAction flipping between 1 and 2.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;

final class BackActionClickListener implements View.OnClickListener 
{
	final Fileman fileman;
	private final AnimatedDialog menuView;
	
	BackActionClickListener(Fileman activity, AnimatedDialog view) {
		fileman = activity;
		menuView = view;
	}
	
	@Override
	public void onClick(View v) {
		// Re-tapping the selected option returns early, so the value changes only on a real switch
		// and its partner is deselected.
		if (v.isSelected())
			return;
		v.setSelected(true);
		if (Config.FilemanSec.iBackAction==1){
			menuView.findViewById(R.id.group_2_item1_tv).setSelected(false);
			Config.FilemanSec.iBackAction=2;
		}
		else{
			menuView.findViewById(R.id.group_2_item2_tv).setSelected(false);
			Config.FilemanSec.iBackAction=1;
		}
	}
}
