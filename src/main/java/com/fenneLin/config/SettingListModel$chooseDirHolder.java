package com.fenneLin.config;

public class SettingListModel$chooseDirHolder
{
	/**
	 * Holds only the shared head views for this row.
	 */
	SettingListModel$commonHeadHodler mHeadHolder = new SettingListModel$commonHeadHodler();
}
