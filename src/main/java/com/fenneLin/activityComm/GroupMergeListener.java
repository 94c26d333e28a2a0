package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.FolderListener;

final class GroupMergeListener implements FolderListener {
	final BookshelfFragment owner;
	
	GroupMergeListener(BookshelfFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onStart() {
		if (!owner.selectMode)
			owner.shelvesView.post(new MergeDoneRunnable(this));
	}

	@Override
	public final void onStop() {
		if (!owner.selectMode)
			owner.shelvesView.post(new MergeStatusRunnable(this));
	}

	// iCheckType holds the check mark drawable: 2130838030 unchecked, 2130838228 checked
	@Override
	public final void onProgress(int index, int hover) {
		// In select mode, dropping onto a group reconciles the group's check state with its
		// members and with the dragged item.
		if (owner.selectMode) {
			BookShelfItem dragging = (BookShelfItem)owner.shelfItems.get(index);
			BookShelfItem target = (BookShelfItem)owner.shelfItems.get(hover);
			if (target instanceof BookShelfGroup) {
				// A group state of 0 is derived from its first two items, so groups are assumed to
				// hold at least two books.
				if (target.iCheckType == 0) {
					BookShelfItem first = ((BookShelfGroup)target).iItems.get(0);
					BookShelfItem second = ((BookShelfGroup)target).iItems.get(1);
					if (first.iCheckType == 2130838030 
							&& second.iCheckType == 2130838030) {
						--owner.selectedCount;
						target.iCheckType = 2130838030;
					}
					else if (first.iCheckType == 2130838228 
							&& second.iCheckType == 2130838228) {
						target.iCheckType = 2130838228;
					}
					else {
						target.iCheckType = 2130838228;
						second.iCheckType = 2130838228;
						first.iCheckType = 2130838228;
						// Integer.MIN_VALUE and MAX_VALUE are sentinel counts sent to
						// SelectionBar, not real counts.
						SelectionBar.setSelectedCount(Integer.MIN_VALUE);
						--owner.selectedCount;
					}
				}
				else if (target.iCheckType == 2130838030 
						&& dragging.iCheckType == 2130838228) {
					SelectionBar.setSelectedCount(Integer.MAX_VALUE);
				}
				else if (target.iCheckType == 2130838030 
						&& dragging.iCheckType == 2130838030) {
					--owner.selectedCount;
				}
				else if (target.iCheckType == 2130838228
						&& dragging.iCheckType == 2130838030) {
					SelectionBar.setSelectedCount(Integer.MIN_VALUE);
					--owner.selectedCount;
				}
			}
		}
	}
}
