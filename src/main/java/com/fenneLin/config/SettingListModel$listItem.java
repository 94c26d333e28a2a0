package com.fenneLin.config;

//选择listview item
public class SettingListModel$listItem
{
	/**
	 * Head and list content are both created here, so neither is null.
	 */
	public SettingListModel$commonHead mCommonHead = new SettingListModel$commonHead();
	public int arrow = 0;
	public SettingListModel$listContent mListContent = new SettingListModel$listContent();
}
