/*
 * Copies a settings bar's new value into the matching reader setting: read-rest time, idle-exit
 * mode or light-on time, chosen by which bar sent it. Other views change nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.views.ViewTargetListener;

final class ReaderSettingSeekListener implements ViewTargetListener {
	
	final ReaderSetting owner;


	ReaderSettingSeekListener(ReaderSetting readerSetting) {
		owner = readerSetting;
	}

	@Override
	public void onTargetChanged(View target, int value) {
		if(owner.readRestSeekBar==target)
			ReaderSec.iReadRestTime = value;
		else if(owner.idleExitSeekBar==target)
			ReaderSec.iIdleExitMode = value;
		else if(owner.lightOnSeekBar==target)
			ReaderSec.iLightOnTime = value;
	}
	
}
