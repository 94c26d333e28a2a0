package com.fenneLin.config;

public class SettingListModel$chooseItem
{
	/**
	 * Row with only the shared head part, created here.
	 */
	public SettingListModel$commonHead mCommonHead = new SettingListModel$commonHead();
}
