/*
 * Handles drags that start inside an open folder (a book group) view. onDragBegin shows the select
 * hint. onDragMove hands the book over to the shelf the first time it is dragged below the folder
 * grid. The handoff takes the book out of its group and inserts it into the shelf adapter. It then
 * renumbers and saves shelf order, passes the drag to shelvesView and closes the folder.
 * dragActive marks that handoff: later moves go to shelvesView, and onDragEnd aims the folder's
 * drop animation at the shelf slot.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.BookShelfAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.GridDragListener;

import java.util.ArrayList;
import java.util.List;

final class DragDropListener implements GridDragListener {
	/**
	 * True only after the book has been handed over to the shelf in onDragMove; cleared at the
	 * start and the end of every drag.
	 */
	private boolean dragActive;
	final BookshelfFragment owner;
	
	DragDropListener(BookshelfFragment fragment) {
		owner = fragment;
		dragActive = false;
	}

	@Override
	public final void onDragBegin(int width, int height, int position) {
		dragActive = false;
		// Skipped in multi-select; the hint is posted to the folder view's message queue rather
		// than shown inside the callback.
		if(!owner.folderView.isMultiSelect()) 
			owner.folderView.post(new FolderDismissRunnable(this,width));
	}

	@Override
	public final void onDragMove(int width, int height, int x, int y) {
		// Shelf grid coordinates are used both for forwarding moves and for finding the slot under
		// the pointer.
		int xPos = owner.shelvesView.toGridX(x);
		int yPos = owner.shelvesView.toGridY(y);
		if (!owner.isListViewType() && dragActive) 
			owner.shelvesView.onDragMove(xPos, yPos);
		// dragged below the folder grid: take the book out of its group onto the shelf
		if (owner.folderView.isFreeGroup() && height > owner.folderView.getGrid().getHeight() && !dragActive && !owner.isListViewType()) {
			BookShelfAdapter adapter = (BookShelfAdapter)owner.shelvesView.getAdapter();
			// Ends the folder grid's own drag before the book is moved, so it does not also drop
			// the book back into the group.
			owner.folderView.getGrid().dropItem(false);
			owner.folderView.getGrid().clearDragView();
			owner.folderView.getGrid().cancelPendingCallbacks();
			int position = owner.shelvesView.pointToPosition(xPos,yPos);
			int end = adapter.getLastIndex() + 1;
			int beg = adapter.getHeaderCount()+adapter.getTopItemCount();
			// Not over any slot: append at the end if the last item is visible, else give up for
			// this event; dragActive stays false, so the next move tries again.
			if (position == -1) {
				if (owner.shelvesView.getLastVisiblePosition() == adapter.getCount()-1)
					position = end;
				else return;
			}
			owner.updateHeaderViews();
			owner.setButtonsEnabled(true);
			// Clamp into [header + top count, last index + 1]; e.g. 1 header, 2 top items, last
			// index 9 turns 0 into 3 and 15 into 10.
			position = Math.min(position,end);
			position = Math.max(position,beg);
			int groupIndex = owner.folderView.getPosition();
			BookShelfGroup group = (BookShelfGroup)adapter.items.get(groupIndex);
			BookShelfItem dragItem = owner.folderView.getDragItem();
			// The book leaves the group: unchecked, group id Integer.MAX_VALUE (the same value
			// passed to Config), unlocked and no longer on top.
			dragItem.iCheckType = 0;
			dragItem.iGroupId = Integer.MAX_VALUE;
			dragItem.iLocked = false;
			Config.UpdateBookShelfAndClearTop(dragItem.iId, Integer.MAX_VALUE);
			dragItem.iTop = 0;
			// Last member leaving removes the group entry and its record; the insert slot moves
			// down one if it now lies past the end, or becomes 0 if one item remains.
			if (group.iItems.size() == 1) {
				adapter.items.remove(groupIndex);
				Config.DeleteBookshelfById(group.iGroupId, Integer.MAX_VALUE, false, false);
				if (adapter.getCount() == 1)
					position = 0;
				else {
					if (position > adapter.getLastIndex() + 1)
						--position;
				}
			}
			else group.iItems.remove(dragItem);
			//更新书架位置
			int shelfPosition = 0;
			if (position <= 0) 
				shelfPosition = 0;
			else {
				//正常情况
				Object lastItem = adapter.items.get(position-1);
				// A group's place is taken from its last member, since members carry the numbers.
				if (lastItem instanceof BookShelfGroup) 
					shelfPosition = ((BookShelfGroup)lastItem).iItems.get(((BookShelfGroup)lastItem).iItems.size()-1).iPosition;
				else shelfPosition = ((BookShelfItem) lastItem).iPosition;
			}
			//避免出现无效值（以防出错）
			if (shelfPosition == Integer.MIN_VALUE || shelfPosition == Integer.MAX_VALUE)
				shelfPosition = 0;
			adapter.items.add(position, owner.folderView.getDragItem());
			List<BookShelfItem> books = new ArrayList<BookShelfItem>();
			// Renumbers from the insert slot up to, but not including, the last adapter entry,
			// counting up from the preceding item; e.g. base 7 gives the book 8, a following
			// two-book group 9 and 10, and the group itself 9.
			int iTotal = adapter.items.size()-1;
			for (int i = position; i < iTotal; i++) {
				BookShelfItem view = (BookShelfItem)adapter.items.get(i);
				if (view instanceof BookShelfGroup) {
					BookShelfGroup item = (BookShelfGroup)view;
					item.iPosition = shelfPosition+1;
					for (BookShelfItem bookShelfItem : item.iItems) {
						bookShelfItem.iPosition = ++shelfPosition;
						books.add(bookShelfItem);
					}
				}
				else {
					view.iPosition = ++shelfPosition;
					books.add(view);
				}
			}
			// Only the renumbered books are saved.
			Config.updateBooksOrder(books);
			adapter.setAllowDrag(false);
			adapter.setHoverPosition(position);
			adapter.notifyDataSetChanged();
			// shelvesView continues the same drag from the new slot; DragGridListener links its
			// folder callbacks to the folder grid.
			owner.shelvesView.setStartPosition(position);
			owner.shelvesView.setReorderListener(new DragGridListener(this));
			owner.shelvesView.post(new FolderCloseRunnable(this));
			dragActive = true;
		}		
	}

	@Override
	public final void onDragEnd(int width, int height, int index) {
		// Only after a handoff: aim the folder grid's drop at the shelf slot, or cancel dropping
		// if no slot location is found.
		if (!owner.isListViewType() && dragActive) {
			int[] location = new int[2];
			if (!owner.shelvesView.getSlotLocation(location,false)) {
				owner.folderView.getGrid().setDropTarget(null,-1,-1);
				owner.shelvesView.setDropping(false);
			}
			else {
				owner.folderView.getGrid().setDropTarget(owner.shelvesView,
						                     location[0], location[1]);
				owner.folderView.getGrid().setOverFolder(owner.shelvesView.isDragging());
				// DropAnimationEndCallback completes the drop on the shelf when the animation
				// ends.
				owner.folderView.getGrid().setDropAnimationListener(new DropAnimationEndCallback(this));
			}
			owner.shelvesView.setReorderListener(null);
		}
		// Release at another index clears the selection; release at the start index without any
		// movement opens the action menu with that book selected.
		if (!owner.folderView.getGrid().isAnimating() 
				&& !owner.folderView.isMultiSelect()) {
			if (owner.folderView.getGrid().getStartPosition() != index)
				owner.folderView.clearSelection();
			else if (!owner.folderView.getGrid().isDragMoved()) {
				owner.folderView.showActionMenu();
				BookshelfFragment.changeSelection(owner, owner.folderView.getGrid().getStartPosition(), owner.folderView.getGroup().iItems);
			}
		}
		dragActive = false;
	}
}
