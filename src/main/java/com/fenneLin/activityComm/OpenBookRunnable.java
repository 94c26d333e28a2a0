/*
 * Opens the detail view of the shelf adapter item at index, hiding the edit-mode bar first;
 * ShelfEditListener.onOpenDetail posts it.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.BookShelfAdapter;
import com.fenneLin.entity.BookShelfItem;

final class OpenBookRunnable implements Runnable {
	private final int index;
	final ShelfEditListener listener;
	
	OpenBookRunnable(ShelfEditListener listener,int index) {
		this.listener = listener;
		this.index = index;
	}

	@Override
	public final void run() {
		BookShelfAdapter adapter = (BookShelfAdapter)listener.owner.shelvesView.getAdapter();
		// No adapter, or no item at index, means nothing happens.
		if(adapter != null && adapter.getItemAt(index) != null) {
			BookShelfItem item = adapter.getItemAt(index);
            if (item != null) {
            	BookshelfFragment.hideEditModeBar();
            	listener.owner.imageCropHelper.showBookDetail(item);
            }
        }
	}
}
