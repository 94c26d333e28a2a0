/*
 * Stores the animation style picked in a settings list. When the index changes on the setting's
 * listSetupView, the item at that index in the anim_style_val array is parsed as an integer and
 * saved through Config.SetActivityAnimStyle.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.ViewIndexListener;

import java.util.List;

final class AnimStyleListener implements ViewIndexListener {
	final SystemSetting setting;
	AnimStyleListener(SystemSetting setting2) {
		setting = setting2;
	}

	@Override
	public void onIndexChanged(View view, int index) {
		if (view == setting.listSetupView) {
			List<?> data = setting.loadListItems(R.array.anim_style_val);
			SettingListModel.dataContent content = (SettingListModel.dataContent) data.get(index);
			Config.SetActivityAnimStyle(Integer.parseInt(content.name));
		}
	}


}
