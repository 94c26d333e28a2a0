/*
 * Applies the cover picked in the search gallery. If the search belongs to the open dialog's book,
 * the result goes through applyUserDefinedCover. Otherwise a non-null URL is saved directly to
 * selectedItem and the shelf is refreshed.
 */
package com.fenneLin.views;

import com.fenneLin.bookstore.BookMeta;

final class GalleryItemClickListener implements OnAdapterItemListener {
	final BookCoverManager manager;

	GalleryItemClickListener(BookCoverManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onItemPicked(MyAdapterView<?> parent, int position) {
		BookCoverAdapter ba = (BookCoverAdapter) parent.getAdapter();
		ba.enablePlaceholder();
		BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) ba.getItem(position);
		// This is a reference comparison, so it only matches when the search was started from the
		// dialog showing the same item object.
		if (manager.selectedItem == manager.currentItem) {
			manager.applyUserDefinedCover(info.coverUrl, 0);
		} else {
			if (info.coverUrl == null)
				return;
			manager.applyCover(info.coverUrl, BookCoverManager.TARGET_SELECTED_ITEM);
			manager.callback.onCoverCleared();
		}
	}
}
