package com.fenneLin.config;

//公共item
public class SettingListModel$commonHead
{
	/**
	 * Key defaults to -1 and height to 0 until set.
	 */
	public int key = -1;
	public String title = "";
	public String content = "";
	public int height = 0;
}
