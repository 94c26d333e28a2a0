/*
 * Binds rows of SubRankLayout's rank grid. The instance built with a context and list creates
 * per-row holders, each a separate instance from the private constructor that keeps that row's
 * title and background views. bindData writes the item's name and clears the background's
 * selection, drawable and focus. It colours the title with skin colour 4 when the item's type
 * matches the layout's selectedType, otherwise with colour 2.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.bookstore.BookStoreItem;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class SubRankAdapter extends ItemHolderBase {
	private TextView titleView;
	private View bgView;
	final SubRankLayout layout;

	private SubRankAdapter(SubRankLayout sublayout) {
		super(null, null);
		layout = sublayout;
	}

	public SubRankAdapter(SubRankLayout sublayout, Context context, List list) {
		super(context, list);
		layout = sublayout;
	}

	@Override
	public final ItemHolderBase createHolder(View view) {
		SubRankAdapter subrankadapter = new SubRankAdapter(layout);
		subrankadapter.titleView = ((TextView) view.findViewById(R.id.text1));
		subrankadapter.bgView =  view.findViewById(R.id.bg);
		return subrankadapter;
	}

	@Override
	public final void bindData(int i, Object obj) {
		BookStoreItem bookstoreitem = (BookStoreItem) obj;
		titleView.setText(bookstoreitem.name);
		bgView.setSelected(false);
		bgView.setBackgroundDrawable(null);
		bgView.setFocusable(false);
		if (bookstoreitem.type == layout.selectedType) {
			titleView.setTextColor(SkinManager.getInstance().colors[4].iValue);
		} else {
			titleView.setTextColor(SkinManager.getInstance().colors[2].iValue);
		}
	}
}
