/*
 * Shows reader menu channel items, either icon-only when viewMode is 0 or with icon and name
 * otherwise, on top of the drag-sort behavior of DragSortAdapter. getView inflates a new view on
 * every call and ignores the recycled one. removeItem and resetSelection change the selection
 * state and then notify.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.config.DataMeta;
import com.fenneLin.util.ReadMenuManager;

import java.util.List;

// 阅读器菜单行
public final class ReaderMenuAdapter extends DragSortAdapter {

	// 为 0 时只显示图标，不显示名称
	public int viewMode;

	public ReaderMenuAdapter(Context context, List<DataMeta.ChannelItem> list) {
		super(context, list);
	}

	private int selectedPosition2 = -1;

	/**
	 * Returns the first item whose iId is 11; it returns null when items is null or no item
	 * matches.
	 */
	public DataMeta.ChannelItem findDefaultChannel() {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				DataMeta.ChannelItem item = (DataMeta.ChannelItem) items.get(i);
				if (item.iId == 11)
					return item;
			}
		}
		return null;
	}

	@Override
	public View getView(int viewId, View view, ViewGroup viewGroup) {
		DataMeta.ChannelItem item = (DataMeta.ChannelItem) getItem(viewId);
		View v;
		// A view is inflated on every call and convertView is not reused.
		if (viewMode == 0) {
			v = LayoutInflater.from(context).inflate(
					R.layout.readmenu_iconmode, null);
		} else {
			v = LayoutInflater.from(context).inflate(
					R.layout.readmenu_textmode, null);
		}
		ImageView iconImg = (ImageView) v.findViewById(R.id.readmenu_img);
		iconImg.setImageResource(ReadMenuManager.getIconRes(item.iId));
		if (viewMode != 0)
			((TextView) v.findViewById(R.id.readmenu_name)).setText(item.iName);
		v.setVisibility(View.VISIBLE);
		// The highlighted item stays INVISIBLE, so it keeps its cell space, and its position is
		// remembered in selectedPosition2.
		if (isHighlighted(viewId)) {
			selectedPosition2 = viewId;
			v.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	/**
	 * Takes the item out after its icon has flown to the other grid, and tells the listener as
	 * addItem does.
	 */
	public final void removeItem(int position) {
		// The position must be within items. The adapter is notified before the listener is told.
		items.remove(position);
		selectedPosition2 = -1;
		notifyDataSetChanged();
		if (listener != null)
			listener.onDataChanged();
	}

	/**
	 * Clears the inherited selectedPosition and hoverPosition; selectedPosition2 is left
	 * unchanged.
	 */
	public final void resetSelection() {
		selectedPosition = -1;
		hoverPosition = -1;
		notifyDataSetChanged();
	}
}
