package com.fenneLin.views;

import android.view.animation.Animation;

import com.fenneLin.adapter.BookShelfAdapter;
import com.fenneLin.anim.AnimationEndAdapter;

/**
 * End of the drop of a book on the first slot: the book is pinned there.
 */
final class ShelfGroupDropCallback extends AnimationEndAdapter {
	final ShelvesView grid;
	private final BookShelfAdapter adapter;
	private final int position;

	ShelfGroupDropCallback(ShelvesView grid, BookShelfAdapter adapter, int position) {
		this.grid = grid;
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Dragging is allowed again before the book is pinned. animating is cleared last, so
		// touches stay ignored until the adapter holds the pinned book.
		grid.clearDragView();
		adapter.setAllowDrag(true);
		adapter.pinItem(position);
		grid.animating = false;
	}
}
