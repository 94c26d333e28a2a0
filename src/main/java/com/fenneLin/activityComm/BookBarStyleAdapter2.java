/*
 * Adapts a list of book-bar style items to rows, each a rounded outline with a title. Rows are
 * inflated once and then recycled through a StyleItemViewHolder kept in the view tag. Every bind
 * recolors the row from the skin palette. A tap on a row's title goes through a
 * StyleItemClickListener to the OnStyleItemSelectedListener given to setItemListener.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;
import com.free.xsw.reader.R;

final class BookBarStyleAdapter2 extends BaseAdapter {
	List<BookShareMeta.MbookBarBaseStyleItem> items;
	private LayoutInflater inflater;
	OnStyleItemSelectedListener itemListener;

	public BookBarStyleAdapter2(Context ctx, List<BookShareMeta.MbookBarBaseStyleItem> list) {
		items = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
		inflater = null;
		// The caller's list is kept by reference, so later changes to it show up in getCount and
		// getView.
		items = list;
		inflater = LayoutInflater.from(ctx);
	}

	public final void setItemListener(OnStyleItemSelectedListener listener) {
		// Set this before any title can be tapped, because StyleItemClickListener calls the
		// listener without checking for null.
		itemListener = listener;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int pos) {
		// Returns the boxed position rather than the style item itself.
		return pos;
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		StyleItemViewHolder holder;
		// A null view means no row can be recycled, so one is inflated and its child views are
		// looked up once and cached in the tag.
		if(view == null) {
			view = inflater.inflate(R.layout.dlg_shubar_share_item, null);
			holder = new StyleItemViewHolder(this, (byte) 0);
			holder.titleView = (TextView) view.findViewById(R.id.textBarName);
			holder.roundRectView = (RoundRectLayout) view.findViewById(R.id.roundRect);
			view.setTag(holder);
		}else {
			holder = (StyleItemViewHolder) view.getTag();
		}
		// Search-mode items use skin color slot 4 and all other items use slot 3. The title color
		// is the night or day entry of that slot, picked by the night mode setting.
		if(items.get(position).iSearchMode) {
			holder.roundRectView.setColors(SkinManager.getInstance().colors[4].iValue, SkinManager.getInstance().nightColors[4].iValue);
			holder.titleView.setTextColor(Config.ReaderSec.iNightmode ? SkinManager.getInstance().nightColors[4].iValue : SkinManager.getInstance().colors[4].iValue);
		}else {
			holder.roundRectView.setColors(SkinManager.getInstance().nightColors[3].iValue, SkinManager.getInstance().colors[3].iValue);
			holder.titleView.setTextColor(Config.ReaderSec.iNightmode ? SkinManager.getInstance().nightColors[3].iValue : SkinManager.getInstance().colors[3].iValue);
		}
		holder.roundRectView.setPaintStyle(Paint.Style.STROKE);
		holder.titleView.setText(items.get(position).iTitle);
		// A fresh listener is attached on every bind, so a recycled row reports the position it
		// now shows rather than the one it was created for.
		holder.titleView.setOnClickListener(new StyleItemClickListener(this, position));
		return view;
	}
}
