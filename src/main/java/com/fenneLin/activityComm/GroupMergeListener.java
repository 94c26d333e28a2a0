/*
 * Reacts while a shelf book is dragged onto a group. Outside select mode, onStart posts the
 * "release to finish merge" hint and onStop posts a runnable that restores selectHint. In select
 * mode, onProgress reconciles check marks when the book at index hovers over a group at hover. It
 * sets the group's mark, decrements selectedCount and sends Integer.MAX_VALUE or MIN_VALUE to
 * SelectionBar.setSelectedCount. Nothing happens when the target is not a group.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.FolderListener;
import com.free.xsw.reader.R;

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
		if (owner.selectMode) {
			BookShelfItem dragging = owner.shelfItems.get(index);
			BookShelfItem target = owner.shelfItems.get(hover);
			if (target instanceof BookShelfGroup) {
				// Mark 0 means the group's mark is not yet set, so it is derived from its first
				// two members, which therefore must exist. Both selected makes the group selected
				// and lowers the count by one. Both unselected makes it unselected. Mixed clears
				// all three, sends MIN_VALUE and lowers the count.
				if (target.iCheckType == 0) {
					BookShelfItem first = ((BookShelfGroup)target).iItems.get(0);
					BookShelfItem second = ((BookShelfGroup)target).iItems.get(1);
					if (first.iCheckType == R.drawable.selected_pin 
							&& second.iCheckType == R.drawable.selected_pin) {
						--owner.selectedCount;
						target.iCheckType = R.drawable.selected_pin;
					}
					else if (first.iCheckType == R.drawable.unselected 
							&& second.iCheckType == R.drawable.unselected) {
						target.iCheckType = R.drawable.unselected;
					}
					else {
						target.iCheckType = R.drawable.unselected;
						second.iCheckType = R.drawable.unselected;
						first.iCheckType = R.drawable.unselected;
						SelectionBar.setSelectedCount(Integer.MIN_VALUE);
						--owner.selectedCount;
					}
				}
				else if (target.iCheckType == R.drawable.selected_pin 
						&& dragging.iCheckType == R.drawable.unselected) {
					SelectionBar.setSelectedCount(Integer.MAX_VALUE);
				}
				else if (target.iCheckType == R.drawable.selected_pin 
						&& dragging.iCheckType == R.drawable.selected_pin) {
					--owner.selectedCount;
				}
				else if (target.iCheckType == R.drawable.unselected
						&& dragging.iCheckType == R.drawable.selected_pin) {
					SelectionBar.setSelectedCount(Integer.MIN_VALUE);
					--owner.selectedCount;
				}
			}
		}
	}
}
