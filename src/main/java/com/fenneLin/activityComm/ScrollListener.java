/*
 * Callbacks for the list-style shelf. A click goes to confirmDeleteRecord with mode 0. A long
 * click outside select mode posts ScrollRefreshRunnable to shelfListView with that index.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ShelfActionListener;



final class ScrollListener implements ShelfActionListener {
	final BookshelfFragment owner;
	
	ScrollListener(BookshelfFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onItemClick(int index) {
		BookshelfFragment.confirmDeleteRecord(owner, index, 0);
	}
	
	@Override
	public final void onItemLongClick(int index) {
		if (!owner.selectMode)
			owner.shelfListView.post(new ScrollRefreshRunnable(this, index));
	}
}
