package com.fenneLin.config;

//time 开关模板
public class SettingListModel$timeSwitchItem
{
	/**
	 * Start and end times default to 0 until set.
	 */
	public int mStartHour;
	public int mStartMinute;
	public int mEndHour;
	public int mEndMinute;
	public SettingListModel$commonHead mCommonHead = new SettingListModel$commonHead();
}
