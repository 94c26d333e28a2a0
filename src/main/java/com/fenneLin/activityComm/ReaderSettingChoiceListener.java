/*
 * Scrolls the settings screen to reveal a changed control, only for the read-rest, idle-exit and
 * light-on bars; other anchors are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ViewPositionListener;

final class ReaderSettingChoiceListener implements ViewPositionListener {
	
	final ReaderSetting owner;


	ReaderSettingChoiceListener(ReaderSetting readerSetting) {
		owner = readerSetting;
	}

	@Override
	public void onItemChanged(int style, View anchor) {
		if(anchor==owner.readRestSeekBar||anchor==owner.idleExitSeekBar||anchor==owner.lightOnSeekBar)
			ReaderSetting.scrollToReveal(owner, style, anchor);
	}
}
