package com.fenneLin.config;

import android.widget.ImageView;

import com.fenneLin.views.CustomSetupContentGridView;

//选择checkBox类型holder
public class SettingListModel$checkBoxListItemHolder
{
	/**
	 * Package-private; the two grid views and arrow start null until set.
	 */
	SettingListModel$commonHeadHodler mHeadHolder = new SettingListModel$commonHeadHodler();
	CustomSetupContentGridView contentGridView1;
	CustomSetupContentGridView contentGridView2;
	ImageView arrow;
}
