package com.fenneLin.config;

//gv带checkbox item类型模板
public class SettingListModel$checkBoxListItem
{
	/**
	 * Two separate list contents, each created here and never null when new.
	 */
	public SettingListModel$commonHead mCommonHead = new SettingListModel$commonHead();
	public int arrow = 0;
	public SettingListModel$listContent mListContent1 = new SettingListModel$listContent();
	public SettingListModel$listContent mListContent2 = new SettingListModel$listContent();
}
