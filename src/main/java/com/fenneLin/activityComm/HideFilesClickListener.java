package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;

final class HideFilesClickListener implements View.OnClickListener 
{
	final Fileman fileman;
	private final AnimatedDialog menuView;
	
	HideFilesClickListener(Fileman activity, AnimatedDialog animatedDialog) {
		fileman = activity;
		menuView = animatedDialog;
	}
	
	@Override
	public void onClick(View v) {
		// A repeat tap on the selected option is ignored so the flag does not toggle back.
		if (v.isSelected())
			return;
		v.setSelected(true);
		if (Config.FilemanSec.iHideFilesVisible)
			menuView.findViewById(R.id.hide_files1).setSelected(false);
		else
			menuView.findViewById(R.id.hide_files2).setSelected(false);
		// The list is rebuilt after the flip so hidden files appear or vanish at once.
		Config.FilemanSec.iHideFilesVisible = !Config.FilemanSec.iHideFilesVisible;
		fileman.refreshList(true);
	}
}
