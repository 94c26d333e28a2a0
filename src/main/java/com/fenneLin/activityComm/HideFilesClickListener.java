/*
 * Radio-style toggle for showing hidden files in the file manager menu. It selects the tapped
 * option, deselects its partner, flips Config.FilemanSec.iHideFilesVisible, and reloads the
 * listing with reloadEntries(true).
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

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
		// Re-tapping the selected option returns early, so the flag flips only on a real change.
		if (v.isSelected())
			return;
		v.setSelected(true);
		if (Config.FilemanSec.iHideFilesVisible)
			menuView.findViewById(R.id.group_3_item1_tv).setSelected(false);
		else
			menuView.findViewById(R.id.group_3_item2_tv).setSelected(false);
		Config.FilemanSec.iHideFilesVisible = !Config.FilemanSec.iHideFilesVisible;
		fileman.reloadEntries(true);
	}
}
