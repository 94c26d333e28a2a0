package com.fenneLin.bookstore;

/** Where the next page of a chosen book list starts. */
public final class ListOffset {
	/**
	 * Starts at 0; static, so every chosen book list shares this position.
	 */
	public static int offset = 0;
}
