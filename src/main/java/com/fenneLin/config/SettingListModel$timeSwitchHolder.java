package com.fenneLin.config;

import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.fenneLin.views.CustomTimePicker;

//time 开关holder
public class SettingListModel$timeSwitchHolder
{
	SettingListModel$commonHeadHodler mHeadHolder = new SettingListModel$commonHeadHodler();
	/**
	 * All four widget fields start null until the row is bound.
	 */
	public RadioGroup mRg;
	public CheckBox mDayCb;
	public CheckBox mNightCb;
	public CustomTimePicker mTimePicker;
}
