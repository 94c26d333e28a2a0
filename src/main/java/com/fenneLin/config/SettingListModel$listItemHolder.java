package com.fenneLin.config;

import android.widget.ImageView;

import com.fenneLin.views.CustomSetupContentGridView;

//选择listview holder
public class SettingListModel$listItemHolder
{
	/**
	 * Package-private; arrow and contentGridView start null until set.
	 */
	SettingListModel$commonHeadHodler mHeadHolder = new SettingListModel$commonHeadHodler();
	ImageView arrow;
	CustomSetupContentGridView contentGridView;
}
