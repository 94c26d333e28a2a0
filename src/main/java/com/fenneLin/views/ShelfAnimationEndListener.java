package com.fenneLin.views;

import android.view.animation.Animation;

import com.fenneLin.anim.AnimationEndAdapter;

/**
 * Runs the insert callback when the shelf's placeholder animation ends.
 */
final class ShelfAnimationEndListener extends AnimationEndAdapter {
	final ShelvesView grid;
	private final ShelfInsertCallback callback;

	ShelfAnimationEndListener(ShelvesView grid, ShelfInsertCallback callback) {
		this.grid = grid;
		this.callback = callback;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The placeholder animation ran on the grid itself, so it is cleared before the callback
		// refreshes the adapter.
		grid.clearAnimation();
		callback.run();
	}
}
