/*
 * Reacts to index changes on the lock settings screen, but only for the background lock picker, by
 * storing the chosen delay in the config and updating the hint below it.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.ViewIndexListener;
import com.free.xsw.reader.R;

final class BackgroundLockTimeSelector implements ViewIndexListener {
	final LockSetting setting;
	
	BackgroundLockTimeSelector(LockSetting locksetting){
		setting = locksetting;
	}

	@Override
	public final void onIndexChanged(View view, int i) {
		if(view == setting.backgroundLockSetup) {
			// Each item's name holds the minute count as text, so a name of "5" gives j = 5, and
			// the hint reads "lock 5 minutes after switching to the background"; 0 means lock at
			// once.
			int j = Integer.parseInt(setting.loadListItems(R.array.srd_bg_lock_list_preference_values).get(i).name);
			Config.SystemSec.iBackgroundLock = j;
			if(j != 0) 
				setting.backgroundLockHint.setText(String.format("切换到后台%d分钟后加锁", new Object[] {
					Integer.valueOf(j)
				}));
			else
				setting.backgroundLockHint.setText("切换到后台立即加锁");
		}
	}
}
