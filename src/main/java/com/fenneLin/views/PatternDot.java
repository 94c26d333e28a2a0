package com.fenneLin.views;

/**
 * A point of the lock pattern grid, or any point a view draws from, with its index and state.
 */
public final class PatternDot {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_SELECTED = 1;
	public static final int STATE_ERROR = 2;

	public float x;
	public float y;
	public int index;
	/**
	 * One of the STATE_* values. New dots start in STATE_NORMAL.
	 */
	public int state = STATE_NORMAL;

	public PatternDot() {
	}

	public PatternDot(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
