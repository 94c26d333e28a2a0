/*
 * Supplies the month-pay list with one centred TextView per MBookStoreStyle, showing the style's
 * name. A new row is set up with a 40dp height, a selector background, 16sp text and skin colour
 * 3. A reused row only gets new text.
 */
package com.fenneLin.activityComm;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;
import com.free.xsw.reader.R;

final class MonthPayStyleAdapter extends BaseAdapter {
	final Activity_MonthPay activity;
	
	public List<MBookStoreStyle> items;
	
	public MonthPayStyleAdapter(Activity_MonthPay host,List accs)
	{
		activity = host;
		items = accs;
	}
	
	@Override
	public final int getCount() 
	{
		// Count and items read the list given to the constructor, so the list reflects later
		// changes to that same list.
		return items.size();
	}

	@Override
	public final Object getItem(int arg0) 
	{
		return items.get(arg0);
	}

	@Override
	public final long getItemId(int arg0) 
	{
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return arg0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		MBookStoreStyle style = (MBookStoreStyle) getItem(position);
		// This cast holds because this adapter only ever returns TextViews, so any recycled view
		// is one.
		TextView v = (TextView)convertView;
		if(v == null)
		{
			v = new TextView(activity);
			v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,AppUtils.dpToPx(40.0F)));
			v.setBackgroundResource(R.drawable.group_readtoolbarbtnselector);
			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			v.setTextColor(SkinManager.getInstance().colors[3].iValue);
			v.setGravity(Gravity.CENTER);
		}
		v.setText(style.name);
		return v;
	}

}
