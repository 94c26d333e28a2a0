/*
 * Radio-style toggle for locking the file manager's start directory. Tapping the unselected option
 * selects it and deselects its partner: item1 when the lock is on, item2 when off. It then flips
 * Config.FilemanSec.iLockStartDirectory without reloading the listing.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;

final class LockStartDirectoryClickListener implements View.OnClickListener 
{
	final Fileman fileman;
	private final AnimatedDialog menuView;
	
	LockStartDirectoryClickListener(Fileman activity, AnimatedDialog view) {
		fileman = activity;
		menuView = view;
	}
	
	@Override
	public final void onClick(View v) {
		if (v.isSelected())
			return;
		v.setSelected(true);
		if (Config.FilemanSec.iLockStartDirectory)
			menuView.findViewById(R.id.group_1_item1_tv).setSelected(false);
		else
			menuView.findViewById(R.id.group_1_item2_tv).setSelected(false);
		Config.FilemanSec.iLockStartDirectory = !Config.FilemanSec.iLockStartDirectory;
	}
}
