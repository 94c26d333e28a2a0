package com.fenneLin.config;

import java.util.ArrayList;
import java.util.List;

//选择listview item
public class SettingListModel$listContent
{
	public int tag = 0;
	public String subTitle = "";
	public int selectedPosition;
	/**
	 * Starts as an empty list, never null on a new instance.
	 */
	public List<SettingListModel$dataContent> list = new ArrayList<SettingListModel$dataContent>();
}
