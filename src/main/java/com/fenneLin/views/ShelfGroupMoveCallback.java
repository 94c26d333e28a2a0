package com.fenneLin.views;

import android.view.animation.Animation;

import com.fenneLin.adapter.BookShelfAdapter;
import com.fenneLin.anim.AnimationEndAdapter;

/**
 * End of the shift that makes room on the first slot: the dragged book is pinned there.
 */
final class ShelfGroupMoveCallback extends AnimationEndAdapter {
	final ShelvesView grid;
	private final BookShelfAdapter adapter;
	private final int position;

	ShelfGroupMoveCallback(ShelvesView grid, BookShelfAdapter adapter, int position) {
		this.grid = grid;
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Only the grid's animation is cleared here. ShelfScrollCallback removes the drag view.
		grid.clearAnimation();
		adapter.setAllowDrag(true);
		adapter.pinItem(position);
		// Cleared last, so touches stay ignored until the book is pinned.
		grid.animating = false;
	}
}
