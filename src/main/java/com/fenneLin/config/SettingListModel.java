/*
 * Plain data models for settings-list rows, plus view holders that keep references to each row's
 * widgets. Most row models pair a commonHead (key, title, content, height) with data for their own
 * row type. Every other holder pairs a commonHeadHodler with that row type's extra views. The file
 * contains no logic: models are filled and read by other code, and the holders only cache widget
 * references.
 */
package com.fenneLin.config;

import android.widget.ImageView;
import com.fenneLin.views.CustomSetupContentGridView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import com.fenneLin.views.CustomTimePicker;

/**
 * Outer type of the settings list's row models and holders, nested below.
 */
public class SettingListModel 
{

	//blank item类型模板
	public static class blankFooter
	{
		/**
		 * A footer built with the no-argument constructor stays 200 high, and the int constructor
		 * replaces that height.
		 */
		public int height = 200;
		public blankFooter(){};
		public blankFooter(int h)
		{
			height = h;
		}
	}

	//checkBox数据类型
	public static class checkBoxContent
	{
		/**
		 * The strings start empty and checked starts false, so a row that is never filled still
		 * has a non-null title and key.
		 */
		public String title = "";
		public String key = "";
		public boolean checked = false;

	}

	//checkBox item类型模板
	public static class checkBoxItem
	{
		public SettingListModel.commonHead mCommonHead = new SettingListModel.commonHead();
		public SettingListModel.checkBoxContent mCheckBoxContent = new SettingListModel.checkBoxContent();
	}

	//选择checkBox类型holder
	public static class checkBoxItemHodler
	{
		SettingListModel.commonHeadHodler mHeadHolder = new SettingListModel.commonHeadHodler();
	}

	//gv带checkbox item类型模板
	public static class checkBoxListItem
	{
		public SettingListModel.commonHead mCommonHead = new SettingListModel.commonHead();
		public int arrow = 0;
		/**
		 * These are two separate listContent instances, so each keeps its own list and
		 * selectedPosition, and changing one leaves the other as it was.
		 */
		public SettingListModel.listContent mListContent1 = new SettingListModel.listContent();
		public SettingListModel.listContent mListContent2 = new SettingListModel.listContent();
	}

	//选择checkBox类型holder
	public static class checkBoxListItemHolder
	{
		SettingListModel.commonHeadHodler mHeadHolder = new SettingListModel.commonHeadHodler();
		CustomSetupContentGridView contentGridView1;
		CustomSetupContentGridView contentGridView2;
		ImageView arrow;
	}

	public static class chooseDirHolder
	{
		SettingListModel.commonHeadHodler mHeadHolder = new SettingListModel.commonHeadHodler();
	}

	public static class chooseDirItem
	{
		public SettingListModel.commonHead mCommonHead = new SettingListModel.commonHead();
	}

	public static class chooseItem
	{
		public SettingListModel.commonHead mCommonHead = new SettingListModel.commonHead();
	}

	public static class chooseItemHolder
	{
		SettingListModel.commonHeadHodler mHeadHolder = new SettingListModel.commonHeadHodler();
	}

	//公共item
	public static class commonHead
	{
		/**
		 * Until a row is filled, key is -1, both strings are empty and height is 0.
		 */
		public int key = -1;
		public String title = "";
		public String content = "";
		public int height = 0;
	}

	//公共item holder
	public static class commonHeadHodler
	{
		public TextView title;
		public TextView content;
	}

	//list之中数据结构体
	public static class dataContent
	{
		public String name = "";
		public boolean selected = false;
		/**
		 * Both arguments are stored as given, and a null name is not replaced with the empty
		 * default.
		 */
		public  dataContent(String name, boolean selected)
		{
			this.name = name;
			this.selected = selected;
		}
	}

	//选择listview item
	public static class listContent
	{
		public int tag = 0;
		public String subTitle = "";
		/**
		 * This field has no initializer, so it starts at 0, which is index 0 of the list, even
		 * while the list is still empty.
		 */
		public int selectedPosition;
		/**
		 * Each instance starts with its own empty ArrayList, and nothing here blocks duplicate
		 * names or several entries marked selected.
		 */
		public List<SettingListModel.dataContent> list = new ArrayList<SettingListModel.dataContent>();
	}

	//选择listview item
	public static class listItem
	{
		public SettingListModel.commonHead mCommonHead = new SettingListModel.commonHead();
		public int arrow = 0;
		public SettingListModel.listContent mListContent = new SettingListModel.listContent();
	}

	//选择listview holder
	public static class listItemHolder
	{
		SettingListModel.commonHeadHodler mHeadHolder = new SettingListModel.commonHeadHodler();
		ImageView arrow;
		CustomSetupContentGridView contentGridView;
	}

	//time 开关holder
	public static class timeSwitchHolder
	{
		SettingListModel.commonHeadHodler mHeadHolder = new SettingListModel.commonHeadHodler();
		public RadioGroup mRg;
		public CheckBox mDayCb;
		public CheckBox mNightCb;
		public CustomTimePicker mTimePicker;
	}

	//time 开关模板
	public static class timeSwitchItem
	{
		/**
		 * All four times default to 0, and nothing here checks hour or minute ranges or that the
		 * start comes before the end.
		 */
		public int mStartHour;
		public int mStartMinute;
		public int mEndHour;
		public int mEndMinute;
		public SettingListModel.commonHead mCommonHead = new SettingListModel.commonHead();
	}
}
