/*
 * Handles a pick in the popup of further ranks. The chosen item becomes selectedType and is
 * reported to the select listener; then the popup is dismissed and the layout refreshes its rank
 * list.
 */
package com.fenneLin.views;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookStoreSpecialItem;

final class SubRankPopupClickListener implements AdapterView.OnItemClickListener {
	final SubRankLayout layout;

	SubRankPopupClickListener(SubRankLayout sublayout) {
		layout = sublayout;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		BookStoreSpecialItem bookstorespecialitem = layout.moreRankItems.get(i);
		layout.selectedType = bookstorespecialitem.type;
		if (layout.selectListener != null)
			layout.selectListener.onItemSelected(bookstorespecialitem);
		layout.morePopup.dismiss();
		layout.updateRankList();
	}
}
