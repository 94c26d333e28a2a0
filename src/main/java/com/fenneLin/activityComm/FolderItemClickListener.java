/*
 * Hint, detail and click callbacks for books inside an open folder. The hint reads "release to
 * open book details" when multi is true and "release to enter multi-select mode" otherwise. Unlike
 * ShelfEditListener, it does not store the hint in selectHint. Clicks go to confirmDeleteRecord
 * with mode 2.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.ShelfDragListener;

final class FolderItemClickListener implements ShelfDragListener {
	final BookshelfFragment owner;
	
	FolderItemClickListener(BookshelfFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onDragHint(boolean multi) {
		SelectionBar.setMessage(multi ? "松手打开书籍详情" : "松手进入多选模式");
	}

	@Override
	public final void onOpenDetail(int index) {
		// An index outside the group's items is ignored; the selection is cleared before the
		// detail view opens.
		if (index >= 0 
			&& index < owner.folderView.getGroup().iItems.size()) {
			owner.folderView.clearSelection();
			BookShelfItem dragItem = owner.folderView.getGroup().iItems.get(index);
			owner.imageCropHelper.showBookDetail(dragItem);
		}
	}

	@Override
	public final void onItemClick(int index) {
		BookshelfFragment.confirmDeleteRecord(owner, index, 2);
	}	
}
