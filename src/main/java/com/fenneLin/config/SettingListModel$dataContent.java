package com.fenneLin.config;

//list之中数据结构体
public class SettingListModel$dataContent
{
	public String name = "";
	public boolean selected = false;
	/**
	 * Sets both fields from the caller, so name may become null here.
	 */
	public  SettingListModel$dataContent(String name, boolean selected)
	{
		this.name = name;
		this.selected = selected;
	}
}
