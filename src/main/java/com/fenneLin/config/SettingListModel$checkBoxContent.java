package com.fenneLin.config;

//checkBox数据类型
public class SettingListModel$checkBoxContent
{
	/**
	 * Empty defaults keep title and key from being null.
	 */
	public String title = "";
	public String key = "";
	public boolean checked = false;
	
}
