package com.fenneLin.views;

import android.view.animation.Animation;

import com.fenneLin.anim.AnimationEndAdapter;

/**
 * End of the drag view's flight to the first slot; the shift that follows pins the book.
 */
final class ShelfScrollCallback extends AnimationEndAdapter {
	final ShelvesView grid;

	ShelfScrollCallback(ShelvesView grid) {
		this.grid = grid;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Only the drag view goes here. ShelfGroupMoveCallback pins the book and clears animating.
		grid.clearDragView();
	}
}
