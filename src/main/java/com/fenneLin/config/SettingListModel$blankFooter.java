package com.fenneLin.config;

//blank item类型模板
public class SettingListModel$blankFooter
{
	/**
	 * Default height of 200 unless the int constructor sets another.
	 */
	public int height = 200;
	public SettingListModel$blankFooter(){};
	public SettingListModel$blankFooter(int h)
	{
		height = h;
	}
}
