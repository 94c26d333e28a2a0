/*
 * Shelf grid callbacks for hints, detail opening and clicks. The hint is also saved in selectHint
 * so it can be restored later. Opening the detail view is posted through OpenBookRunnable. Clicks
 * go to confirmDeleteRecord with mode 1.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ShelfDragListener;

final class ShelfEditListener implements ShelfDragListener {
	final BookshelfFragment owner;
	
	ShelfEditListener(BookshelfFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onDragHint(boolean multi) {
		owner.selectHint = multi ? "松手打开书籍详情" : "松手进入多选模式";
		SelectionBar.setMessage(owner.selectHint);
	}

	@Override
	public final void onOpenDetail(int index) {
		owner.shelvesView.post(new OpenBookRunnable(this, index));
	}

	@Override
	public final void onItemClick(int index) {
		BookshelfFragment.confirmDeleteRecord(owner, index, 1);
	}
}
