package com.fenneLin.config;

//checkBox item类型模板
public class SettingListModel$checkBoxItem
{
	/**
	 * Both parts are created here, so neither is null on a new item.
	 */
	public SettingListModel$commonHead mCommonHead = new SettingListModel$commonHead();
	public SettingListModel$checkBoxContent mCheckBoxContent = new SettingListModel$checkBoxContent();
}
