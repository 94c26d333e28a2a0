package com.fenneLin.pagination;

/**
 * Chapters laid out in front of (counting down) and behind (counting up) the first loaded one.
 */
public final class LineCounter {
	public int front;
	public int back;
}
