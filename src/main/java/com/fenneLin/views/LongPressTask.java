package com.fenneLin.views;

/**
 * Posted by a shelf grid while a book is dragged near its side edges or over the hint: checks
 * the point against the top, bottom and hint zones.
 */
final class LongPressTask implements Runnable {
	final ShelvesView grid;
	/**
	 * The grid sets x and y before posting; run uses whatever values they hold when it executes.
	 */
	int x;
	int y;

	LongPressTask(ShelvesView grid) {
		this.grid = grid;
	}

	@Override
	public final void run() {
		grid.updateTopZone(x, y);
		grid.updateDropZone(x, y);
		grid.updateBottomZone(x, y);
	}
}
