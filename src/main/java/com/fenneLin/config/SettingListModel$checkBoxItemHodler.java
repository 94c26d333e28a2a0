package com.fenneLin.config;

//选择checkBox类型holder
public class SettingListModel$checkBoxItemHodler
{
	/**
	 * Package-private field; only code in this package can reach it.
	 */
	SettingListModel$commonHeadHodler mHeadHolder = new SettingListModel$commonHeadHodler();
}
