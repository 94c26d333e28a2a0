package com.fenneLin.views;

/**
 * The last point a DragGrid looked up and the position it found there (-1: none).
 */
final class PositionCache {
	final DragGrid grid;
	int x = -1;
	int y = -1;
	int position = -1;

	PositionCache(DragGrid grid) {
		this.grid = grid;
	}

	/**
	 * Records a lookup, so a later query at the same point can reuse position.
	 */
	final void update(int x, int y, int position) {
		this.x = x;
		this.y = y;
		this.position = position;
	}
}
