package com.fenneLin.config;

import android.widget.TextView;

//公共item holder
public class SettingListModel$commonHeadHodler
{
	/**
	 * Both views are null until the row is bound.
	 */
	public TextView title;
	public TextView content;
}
