/*
 * Keeps the reading screen's top and bottom menu item lists in a lazily created singleton and maps
 * item type numbers to icon drawables. getItems fills both lists once, either from JSON under the
 * "readmenu" key in Config or from built-in defaults, and later calls return the same lists.
 * release writes both lists back as one JSON array and drops the instance.
 */
package com.fenneLin.util;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta.ChannelItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读界面菜单管理单例类,用户在某次使用中长期存储所选项
 */
public final class ReadMenuManager {
	public static ReadMenuManager instance;
		
	private static Map<Integer,Integer> iconResMap=new HashMap<Integer,Integer>();
		
	private final String storageKey;
	public List<ChannelItem> topItems;
	public List<ChannelItem> bottomItems;
	
	public ReadMenuManager() {
		storageKey="readmenu";
	}
	
	public static int getIconRes(int iType) {
		// A type with no icon, such as 4, returns 0.
		Integer resId=iconResMap.get(iType);
		if(resId!=null)return resId.intValue();
		else return 0;
	}
	
	static {
		iconResMap.put(1, R.drawable.book_read_icon_brightness_selector);//调节亮度
		iconResMap.put(2, R.drawable.book_read_icon_jianfan_selector);//简繁转化
		iconResMap.put(3, R.drawable.book_read_icon_keyan_selector);
		iconResMap.put(5, R.drawable.book_read_icon_zhuti_selector);//主题
		iconResMap.put(6, R.drawable.book_read_icon_setting_selector);//阅读设置
		iconResMap.put(8, R.drawable.book_read_icon_mulu_selector);//目录书签
		iconResMap.put(10, R.drawable.book_read_icon_pause_selector);//自动阅读
		iconResMap.put(11, R.drawable.book_read_icon_downdoud_selector);//批量下载
		iconResMap.put(13, R.drawable.book_read_icon_comment_selector);//书评
		iconResMap.put(0, R.drawable.book_read_icon_paiban_selector);//排版设置
	}
	
	public static ReadMenuManager getInstance() {
		if(instance==null)instance=new ReadMenuManager();
		return instance;
	}
	
	public static void release() {
		if(instance!=null) {
			// save concatenates topItems and bottomItems, so release needs getItems to have run
			// first; addAll on a null list throws.
			instance.save();
			instance=null;
		}
	}
	
	private void save() {
		final List<ChannelItem> allItems= new ArrayList<ChannelItem>();
		allItems.addAll(topItems);
		allItems.addAll(bottomItems);
		final Type type = new ReadMenuSaveType(this).getType();
		String str=MyApplication.gson.toJson(allItems, type);
		Config.PutString(storageKey, str);		
	}
	
	public final List<ChannelItem> getItems(int channelId) {
		// channelId 0 selects the top list and any other value the bottom list.
		if(topItems!=null) return (channelId==0?topItems:bottomItems);
		// The stored entry is removed before it is read; a null read builds three top and six
		// bottom defaults and saves them at once.
		Config.RemoveKey(storageKey);
		String holderTest=Config.GetString(storageKey, null);
		if(holderTest==null) {
			topItems=new ArrayList<ChannelItem>();
			topItems.add(new ChannelItem(0,13,"书评"));
			topItems.add(new ChannelItem(0,11,"批量下载"));
			topItems.add(new ChannelItem(0,1,"亮度"));
			bottomItems=new ArrayList<ChannelItem>();
			bottomItems.add(new ChannelItem(1,5,"主题排版"));
			bottomItems.add(new ChannelItem(1,6,"阅读偏好"));
			bottomItems.add(new ChannelItem(1,10,"自动阅读"));
			bottomItems.add(new ChannelItem(1,8,"目录书签"));
			bottomItems.add(new ChannelItem(1,0,"排版设置"));
			bottomItems.add(new ChannelItem(1,3,"全文搜索"));
			save();
		}else {
			final Type type = new ReadMenuLoadType(this).getType();
			List<ChannelItem> allItems=MyApplication.gson.fromJson(holderTest, type);
			topItems=new ArrayList<ChannelItem>();
			bottomItems=new ArrayList<ChannelItem>();
			// Items with iGroupId 0 go to the top list and all others to the bottom, keeping their
			// saved order.
			for(ChannelItem item:allItems) {
				if(item.iGroupId==0) {
					topItems.add(item);
				}else {
					bottomItems.add(item);
				}
			}
		}
		return (channelId==0?topItems:bottomItems);
	}
}
