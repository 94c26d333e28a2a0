/*
 * Tells the scroll layout which view scrolls: the list or the grid, by view type. It keeps both
 * views' top offsets in step with the header. Collapsing resets the offsets to 0; expanding first
 * collapses the push fragment's navigation. Both cases update the grids' screen origins and
 * refresh the visible list items. Collapsing with the push fragment showing reopens the scroll
 * layout.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ListViewProvider;

final class ShelfScrollHelper extends ListViewProvider {
	final BookshelfFragment owner;
	
	ShelfScrollHelper(BookshelfFragment fragment) {
		owner = fragment;
	}

	@Override
	public final View getTargetView() {
		return owner.isListViewType() ? owner.shelfListView : owner.shelvesView;
	}

	@Override
	public final void onHeaderCollapsed() {
		owner.shelvesView.setTopOffset(0);
		owner.shelfListView.setTopOffset(0);
		owner.folderView.getGrid().updateScreenOrigin();
		owner.shelvesView.updateScreenOrigin();
		owner.shelfListView.refreshVisibleItems();
		if (owner.pushFragment.isShowing())
			owner.scrollLayout.setOpen(true);
	}
	
	@Override
	public final void onHeaderExpanded() {
		owner.pushFragment.collapseNav();
		// Offset is the negated scroll; e.g. scrollY 120 gives -120, applied to both views and not
		// only the target view.
		int offset = -owner.scrollLayout.getScrollY();
		owner.shelvesView.setTopOffset(offset);
		owner.shelfListView.setTopOffset(offset);
		owner.folderView.getGrid().updateScreenOrigin();
		owner.shelvesView.updateScreenOrigin();
		owner.shelfListView.refreshVisibleItems();
	}
}
