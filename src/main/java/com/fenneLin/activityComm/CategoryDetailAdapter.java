/*
 * Adapts a list of maps into category rows for the category detail activity. Each row shows the
 * map's "name" text, colored with skin color 4 when its "select" flag is true and skin color 3
 * otherwise. A row layout is inflated only when the list passes no recycled view.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class CategoryDetailAdapter extends BaseAdapter {
	final Cmcc_BsCategoryDetail activity;
	
	public List<Map<String, Object>> items;

	public CategoryDetailAdapter(Cmcc_BsCategoryDetail activity, List items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position serves as the id, so an id only stays with its item while the list order is
	 * unchanged.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> data = (Map<String, Object>) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.cmcc_pagecontentitem_category_item, null);
		}
		
		TextView categoryName = (TextView) convertView.findViewById(R.id.text);
		// Each map must hold a String under "name" and a Boolean under "select"; a missing
		// "select" entry cannot be unboxed by the test below.
		categoryName.setText((String)data.get("name"));
		if((Boolean) data.get("select"))
			categoryName.setTextColor(SkinManager.getInstance().colors[4].iValue);
		else
			categoryName.setTextColor(SkinManager.getInstance().colors[3].iValue);
		return convertView;
	}
}
