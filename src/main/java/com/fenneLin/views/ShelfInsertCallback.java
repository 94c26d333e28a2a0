package com.fenneLin.views;

import com.fenneLin.adapter.BookShelfAdapter;

/**
 * Shows an unpinned book that went to a slot off screen, once the placeholder animation is over.
 */
final class ShelfInsertCallback implements Runnable {
	final ShelvesView grid;
	private final BookShelfAdapter adapter;

	ShelfInsertCallback(ShelvesView grid, BookShelfAdapter adapter) {
		this.grid = grid;
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.setAllowDrag(true);
		adapter.notifyDataSetChanged();
		// Cleared after the refresh, so no new drag can begin before the data is updated.
		grid.animating = false;
	}
}
