/*
 * Radio-style sort chooser in the file manager menu. The tapped option's tag becomes
 * Config.FilemanSec.iSortType, and the listing reloads with reloadEntries(false).
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;

final class SortTypeClickListener2 implements View.OnClickListener 
{
	final Fileman fileman;
	private final AnimatedDialog menuView;
	
	SortTypeClickListener2(Fileman activity, AnimatedDialog animatedDialog) {
		fileman = activity;
		menuView = animatedDialog;
	}
	
	@Override
	public void onClick(View v) {
		if (v.isSelected())
			return;
		v.setSelected(true);
		// Deselects the option for the previous sort: 0 name, 1 type, 2 size, 3 time. Any other
		// value deselects nothing.
		if (Config.FilemanSec.iSortType == 0)
			menuView.findViewById(R.id.byname_tv).setSelected(false);
		else if (Config.FilemanSec.iSortType == 1)
			menuView.findViewById(R.id.bytype_tv).setSelected(false);
		else if (Config.FilemanSec.iSortType == 2)
			menuView.findViewById(R.id.bysize_tv).setSelected(false);
		else if (Config.FilemanSec.iSortType == 3)
			menuView.findViewById(R.id.bytime_tv).setSelected(false);
		// Each option view must carry an Integer tag holding its sort type.
		Config.FilemanSec.iSortType = (Integer)v.getTag();
		fileman.reloadEntries(false);
	}
}
