/*
 * When the page animation list's selection changes, the chosen row's name is parsed as an integer
 * and stored as the click page animation type.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.ViewIndexListener;

final class ReaderSettingSelectListener implements ViewIndexListener {
	
	final ReaderSetting owner;


	ReaderSettingSelectListener(ReaderSetting readerSetting) {
		owner = readerSetting;
	}

	@Override
	public void onIndexChanged(View container, int index) {
		if(container==owner.pageAnimList)
			ReaderSec.iClickOverPageAnimType = Integer.parseInt(owner.loadSettingList(R.array.pag_anim_array).get(index).name);
	}
}
