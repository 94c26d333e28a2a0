package com.fenneLin.views;

import android.view.animation.Animation;

import com.fenneLin.adapter.BookShelfAdapter;
import com.fenneLin.anim.AnimationEndAdapter;

/**
 * End of the drop of an unpinned book on its slot: the drag view goes and the shelf redraws.
 */
final class ShelfMoveEndCallback extends AnimationEndAdapter {
	final ShelvesView grid;
	private final BookShelfAdapter adapter;

	ShelfMoveEndCallback(ShelvesView grid, BookShelfAdapter adapter) {
		this.grid = grid;
		this.adapter = adapter;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The drag view is removed before the refresh, so the book is not seen both floating and
		// in its slot. animating is cleared last.
		grid.clearDragView();
		adapter.setAllowDrag(true);
		adapter.notifyDataSetChanged();
		grid.animating = false;
	}
}
