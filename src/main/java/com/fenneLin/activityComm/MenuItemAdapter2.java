/*
 * One instance built with the public constructor serves as the factory given to the list adapter.
 * Its createHolder makes a separate holder per item view, and that holder keeps the view's
 * menuItem TextView, which bindData fills with a fixed grey and the item's string.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;

import java.util.List;

final class MenuItemAdapter2 extends ItemHolderBase {
	final ReaderMenuView menu;
	private TextView menuName;
	
	public MenuItemAdapter2(ReaderMenuView menu, Context context, List<?> list)
	{
		super(context, list);
		this.menu = menu;
	}

	/**
	 * Holders carry no context or list; only the factory instance has them.
	 */
	private MenuItemAdapter2(ReaderMenuView menu)
	{
		super(null, null);
		this.menu = menu;
	}
	
	@Override
	public final ItemHolderBase createHolder(View view) {
		MenuItemAdapter2 holder = new MenuItemAdapter2(menu);
		holder.menuName  = (TextView) view.findViewById(R.id.menuItem);
		return holder;
	}

	@Override
	public final void bindData(int position, Object data) {
		menuName.setTextColor( 0xFF535353 );
		// The data item must be a String, or the cast throws.
		menuName.setText((String) data);
	}
}
