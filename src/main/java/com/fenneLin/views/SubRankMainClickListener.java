/*
 * Handles taps on the rank grid. An item of type -1 opens the popup of further ranks. Any other
 * item is reported to the select listener, if one is set, and becomes selectedType; the grid's
 * adapter is then refreshed so title colours follow the new selection.
 */
package com.fenneLin.views;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookstore.BookStoreSpecialItem;

final class SubRankMainClickListener implements AdapterView.OnItemClickListener {
	final SubRankLayout layout;

	SubRankMainClickListener(SubRankLayout sublayout) {
		layout = sublayout;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		if (layout.rankItems.get(i).type == -1) {
			layout.showMorePopup();
		} else {
			if (layout.selectListener != null)
				layout.selectListener.onItemSelected(layout.rankItems.get(i));
			layout.selectedType = layout.rankItems.get(i).type;
			((ItemListAdapter) layout.rankGridView.getAdapter()).notifyDataSetChanged();
		}
	}
}
